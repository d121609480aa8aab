// Stand-in for the MPAndroidChart class Legend.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {

    private LegendEntry[] entries = new LegendEntry[0];
    private float textSize = 10f;
    private boolean wordWrapEnabled = false;

    public void setTextSize(float size) {
        textSize = size;
    }

    /**
     * The legend shows these rows instead of ones taken from the data.
     */
    public void setCustom(List<LegendEntry> entries) {
        this.entries = entries.toArray(new LegendEntry[0]);
    }

    public LegendEntry[] getEntries() {
        return entries;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
