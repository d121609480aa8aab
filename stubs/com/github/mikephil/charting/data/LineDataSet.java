// Stand-in for the MPAndroidChart class LineDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    /**
     * How the line joins the points.
     */
    public enum Mode {LINEAR, HORIZONTAL_BEZIER}

    private Mode mode = Mode.LINEAR;
    private int fillAlpha = 85;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private int circleColor;
    private int circleColorHole;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    /**
     * Stores the radius as given; MPAndroidChart converts dp to pixels and ignores values under 1.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    /**
     * No dp conversion or lower bound here.
     */
    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }
}
