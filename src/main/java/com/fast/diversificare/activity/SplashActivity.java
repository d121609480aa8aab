/*
 * Sends the user to the sign-in screen when no user is signed in, and to the dashboard otherwise,
 * then finishes so that back does not return here. Before routing, the first launch turns
 * reminders on and schedules the daily reminder at the stored hour and minute.
 */
package com.fast.diversificare.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.diversificare.R;
import com.fast.diversificare.receiver.AlarmReceiver;
import com.google.firebase.auth.FirebaseAuth;

import app.util.Prefs;
import app.util.ReminderManager;

public class SplashActivity extends AppCompatActivity {


    /**
     * This Method have the handlers to go to the next screen
     */
    private void launchNextScreen() {

        final FirebaseAuth auth = FirebaseAuth.getInstance();

        if (auth.getCurrentUser() == null) {
            startActivity(new Intent(SplashActivity.this, FirebaseAuthenticationActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
        }
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //=================Check if REMINDER set on App Launch Start====================//
        if (!Prefs.getBoolean("KEY_IS_REMINDER_SET_ON_APP_LAUNCH")) {
            Prefs.putBoolean("KEY_IS_REMINDER_ENABLE", true);
            ReminderManager.scheduleDailyReminder(getApplicationContext(), AlarmReceiver.class, Prefs.getHour("KEY_REMINDER_HOUR"), Prefs.getMinute("KEY_REMINDER_MIN"));
            // The flag is written after scheduling, so later launches skip this block and no
            // longer force KEY_IS_REMINDER_ENABLE to true.
            Prefs.putBoolean("KEY_IS_REMINDER_SET_ON_APP_LAUNCH", true);
        }
        //=================Check if REMINDER set on App Launch End====================//

        launchNextScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
