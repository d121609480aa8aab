// Stand-in for the MPAndroidChart class BarData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(IBarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    /**
     * Sets the formatter of every data set.
     */
    public void setValueFormatter(IValueFormatter formatter) {
        for (IBarDataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }
}
