/*
 * Wraps one SharedPreferences file in static getters and putters. init must run before any other
 * call, because every other method uses the field it sets.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fast.diversificare.application.DiversificareApplication;

/**
 * The app's SharedPreferences, opened once on the application context.
 */
public class Prefs {
    private static final int DEFAULT_REMINDER_HOUR = 20;
    private static final int DEFAULT_REMINDER_MINUTE = 0;

    private static SharedPreferences preferences;

    public static void init() {
        // Opened on the application context, so the static field does not tie itself to any one
        // activity.
        preferences = DiversificareApplication.getAppContext().getSharedPreferences("diversificare_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // A key that was never set reads as false.
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but the new value can be read at once through
        // this same instance.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /** The stored reminder hour, else 20 o'clock. */
    public static int getHour(String key) {
        return preferences.getInt(key, DEFAULT_REMINDER_HOUR);
    }

    /** The stored reminder minute, else 0. */
    public static int getMinute(String key) {
        return preferences.getInt(key, DEFAULT_REMINDER_MINUTE);
    }
}
