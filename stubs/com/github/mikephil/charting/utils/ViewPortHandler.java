// Stand-in for the MPAndroidChart class ViewPortHandler.
package com.github.mikephil.charting.utils;

/**
 * Passed to value formatters; holds nothing here since nothing is drawn.
 */
public class ViewPortHandler {
}
