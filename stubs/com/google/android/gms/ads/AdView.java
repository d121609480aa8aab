package com.google.android.gms.ads;

/**
 * Stand-in for com.google.android.gms.ads.AdView: ads are not rebuilt here, so the lifecycle
 * calls do nothing.
 */
public class AdView {

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
