/*
 * Calls AlarmReceiver.onReceive directly, as the alarm would, and inspects the notification
 * manager. With the reminder flag set, exactly one notification is posted, carrying the reminder
 * title and text and a content intent that opens SplashActivity. With the flag cleared, nothing is
 * posted.
 */
package com.fast.diversificare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fast.diversificare.R;
import com.fast.diversificare.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * Both fields are built per test instance, so each test reads the notification manager of that
     * run's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theDailyAlarmPostsAReminderThatOpensTheApp() {
        Prefs.putBoolean("KEY_IS_REMINDER_ENABLE", true);

        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        // size() counts posted notifications, so a duplicate post would fail this check.
        assertEquals(1, shadowOf(notificationManager).size());
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.reminder_title), shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.reminder_text), shadowOf(notification).getContentText().toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDisabledReminderPostsNothing() {
        Prefs.putBoolean("KEY_IS_REMINDER_ENABLE", false);

        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        // Only the flag differs from the first test.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }
}
