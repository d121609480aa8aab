// Stand-in for the MPAndroidChart class DataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled series of entries and how its values are shown.
 */
public abstract class DataSet<T extends Entry> {

    private final List<T> values;
    private final String label;
    /**
     * Starts empty, unlike MPAndroidChart, whose data sets begin with one default colour.
     */
    private final List<Integer> colors = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private float valueTextSize = 10f;
    /**
     * Defaults to 0, not black as in MPAndroidChart.
     */
    private int valueTextColor;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    /**
     * Replaces the colours, used in turn by the entries.
     */
    public void setColors(int[] colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    /**
     * Replaces the colours with this one.
     */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }
}
