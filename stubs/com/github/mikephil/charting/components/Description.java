// Stand-in for the MPAndroidChart class Description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
