// Stand-in for the MPAndroidChart class YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
