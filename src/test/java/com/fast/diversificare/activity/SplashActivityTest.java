/*
 * Checks the splash screen's routing and reminder setup. With no signed-in user it enables the
 * reminder flag, schedules a daily repeating alarm to AlarmReceiver at the stored hour and minute,
 * opens the sign-in screen and finishes. Once a user is signed in, a new launch opens the
 * dashboard instead. The @Before sign-out makes each run start signed out.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.fast.diversificare.receiver.AlarmReceiver;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void firstLaunchSchedulesTheReminderThenOpensSignInOrDashboard() {
        // 7:30 is stored before launch so the trigger time can be checked below.
        Prefs.putInt("KEY_REMINDER_HOUR", 7);
        Prefs.putInt("KEY_REMINDER_MIN", 30);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(Prefs.getBoolean("KEY_IS_REMINDER_ENABLE"));
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        // INTERVAL_DAY is 86,400,000 ms, one repeat per day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar trigger = Calendar.getInstance();
        // Only the hour and minute are read, in the default time zone, and the trigger date is not
        // checked.
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, trigger.get(Calendar.MINUTE));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(FirebaseAuthenticationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FirebaseAuth.getInstance().signInWithEmailAndPassword("splash@example.com", "secret");
        // Runs the sign-in task's callbacks so the user is set before the second launch.
        shadowOf(Looper.getMainLooper()).idle();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
