/*
 * Works out the first trigger time for a daily alarm and registers it with AlarmManager.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the daily reminder alarm.
 */
public class ReminderManager {
    public static final int REMINDER_REQUEST_CODE = 100;

    /**
     * A repeating alarm at hour:minute every day, broadcasting to the receiver. A time already
     * past today starts tomorrow.
     */
    public static void scheduleDailyReminder(Context context, Class<?> receiver, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // If the time has already passed today, the alarm starts tomorrow: asking for 08:00 at
        // 09:30 moves the first alarm to 08:00 the next day.
        if (time.before(Calendar.getInstance())) {
            time.add(Calendar.DATE, 1);
        }

        // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent for the same
        // receiver, so a later call replaces the earlier alarm instead of adding a second.
        // FLAG_IMMUTABLE keeps the intent from being changed by its sender.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REMINDER_REQUEST_CODE,
                new Intent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time, and INTERVAL_DAY repeats the alarm
        // once a day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
