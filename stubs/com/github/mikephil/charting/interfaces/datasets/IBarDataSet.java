// Stand-in for the MPAndroidChart interface IBarDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * A data set of bars.
 */
public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    List<Integer> getColors();

    void setValueFormatter(IValueFormatter formatter);
}
