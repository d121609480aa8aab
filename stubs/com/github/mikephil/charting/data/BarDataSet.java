// Stand-in for the MPAndroidChart class BarDataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float barBorderWidth = 0f;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /**
     * Stored only; nothing reads it, since this stub draws nothing.
     */
    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }
}
