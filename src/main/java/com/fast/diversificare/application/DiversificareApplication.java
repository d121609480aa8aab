/*
 * Installs MultiDex, keeps the application context in a static field that getAppContext returns,
 * and initialises Prefs. The field stays null until onCreate runs.
 */
package com.fast.diversificare.application;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.util.Prefs;

public class DiversificareApplication extends MultiDexApplication {
    private static Context appContext;

    public static Context getAppContext() {
        return DiversificareApplication.appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        appContext = this.getApplicationContext();
        Prefs.init();
    }
}
