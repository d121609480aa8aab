// Stand-in for the MPAndroidChart class XAxis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Two positions only; MPAndroidChart's XAxisPosition has five.
     */
    public enum XAxisPosition {TOP, BOTTOM}

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle = 0f;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}
