/*
 * Posts the daily meal-logging reminder when the broadcast arrives, but only while the stored flag
 * KEY_IS_REMINDER_ENABLE is true; otherwise it returns before touching the notification service.
 * On Android O and later it first registers the channel the notification is posted to, then builds
 * a notification whose tap starts SplashActivity and which clears itself once tapped.
 */
package com.fast.diversificare.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fast.diversificare.R;
import com.fast.diversificare.activity.SplashActivity;

import app.util.Prefs;

/**
 * Receives the daily alarm and, while the reminder is enabled, posts a notification reminding to
 * log the day's meals. Tapping it opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Used both to create the channel and to build the notification; on O and later the two must
     * match for the notification to be shown.
     */
    public static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed id, so each alarm replaces the previous reminder instead of stacking a new one.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Prefs.getBoolean("KEY_IS_REMINDER_ENABLE")) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering on every alarm is harmless, because creating a channel whose id already
            // exists does not add a second one.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // FLAG_UPDATE_CURRENT reuses the one pending intent for request code 0, and FLAG_IMMUTABLE
        // stops the notification system from altering its intent.
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
