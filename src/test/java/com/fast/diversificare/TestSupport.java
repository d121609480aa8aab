package com.fast.diversificare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppConstants;

/**
 * Shared steps of the tests: signing in, running the main looper, the database root and the
 * month and day keys the app writes under.
 */
public class TestSupport {

    /** Signs in with this e-mail (each test its own, so its data is its own) and returns the uid. */
    public static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        idle();
        return FirebaseAuth.getInstance().getUid();
    }

    /** Runs the database callbacks and Task listeners waiting on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static DatabaseReference root() {
        return FirebaseDatabase.getInstance(AppConstants.databaseUrl).getReference();
    }

    public static String monthKey(Date date) {
        return new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US).format(date);
    }

    public static String dayKey(Date date) {
        return new SimpleDateFormat(AppConstants.datePattern, Locale.US).format(date);
    }
}
