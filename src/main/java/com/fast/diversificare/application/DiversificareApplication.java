package com.fast.diversificare.application;

import android.content.Context;

import b.p.a_2;
import b.p.b_2;

import app.util.Prefs;

/**
 * Keeps the application context in a static field.
 */
public class DiversificareApplication extends b_2 {
    private static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return DiversificareApplication.appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.d(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.d(this);
        // appContext is assigned before Prefs.init() runs.
        appContext = this.getApplicationContext();
        Prefs.init();
    }
}
