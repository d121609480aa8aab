// Stand-in for the MPAndroidChart class AxisBase.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/**
 * Settings shared by the x and y axes.
 */
public abstract class AxisBase extends ComponentBase {

    private IndexAxisValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean granularityEnabled = false;
    private Float axisMinimum;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int labelCount = 6;
    private boolean forceLabels = false;

    /**
     * Gives the label shown at each x position.
     */
    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        // This returns null until a formatter is set, whereas MPAndroidChart returns a default
        // formatter.
        return valueFormatter;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        // This is only stored, whereas MPAndroidChart also pins the axis range to it.
        axisMinimum = min;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
