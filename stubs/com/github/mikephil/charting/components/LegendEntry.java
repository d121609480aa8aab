// Stand-in for the MPAndroidChart class LegendEntry.
package com.github.mikephil.charting.components;

/**
 * One legend row: a coloured form and its label.
 */
public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry() {
    }
}
