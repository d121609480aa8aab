// Stand-in for the MPAndroidChart class ComponentBase.
package com.github.mikephil.charting.components;

/**
 * What legend, axes and description share: whether they are shown.
 */
public abstract class ComponentBase {

    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
