// Stand-in for the MPAndroidChart class IndexAxisValueFormatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Collection;

/**
 * Axis labels taken by x position from a list: x 0 gets the first label.
 */
public class IndexAxisValueFormatter {

    private final String[] values;

    public IndexAxisValueFormatter(String[] values) {
        this.values = values;
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        this(values.toArray(new String[0]));
    }

    public String[] getValues() {
        return values;
    }

    /**
     * The label at the x position nearest to value, or "" outside the list.
     */
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index < 0 || index >= values.length) {
            return "";
        }
        return values[index];
    }
}
