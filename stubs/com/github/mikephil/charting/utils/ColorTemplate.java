// Stand-in for the MPAndroidChart class ColorTemplate.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /**
     * Green, amber, red and blue.
     */
    public static final int[] MATERIAL_COLORS = {
            0xFF4CAF50, 0xFFFFC107, 0xFFF44336, 0xFF2196F3
    };
}
