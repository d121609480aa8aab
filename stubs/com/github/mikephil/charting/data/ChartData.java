// Stand-in for the MPAndroidChart class ChartData.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data sets a chart shows.
 */
public abstract class ChartData<T> {

    protected final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
