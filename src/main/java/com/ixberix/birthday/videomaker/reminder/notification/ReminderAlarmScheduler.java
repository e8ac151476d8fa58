package com.ixberix.birthday.videomaker.reminder.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixberix.birthday.videomaker.reminder.database.AppDataBase;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import entity.NotiReminder;

/**
 * Schedules the alarms that AlarmReceiver answers. Its int extra, under the key
 * AppUtils.alarmActionKey, says what to do: 1113 posts the reminder notification of the birthday whose
 * birthdayId is under AppUtils.birthdayIdKey, 1103 arms the day's reminders (update) and 1124 comes at
 * midnight to refresh and reschedule. The receiver is named by its class name so that this class
 * needs none of the screens.
 */
public final class ReminderAlarmScheduler {
    public static final int SHOW_REMINDER = 1113;
    public static final int UPDATE = 1103;
    public static final int REFRESH = 1124;
    private static final String RECEIVER = "com.ixberix.birthday.videomaker.reminder.notification.AlarmReceiver";
    /** Request code of the midnight alarm; reminder alarms use their notification row's id. */
    private static final int REFRESH_REQUEST = -1;
    /** The request codes of the reminder alarms armed and not yet cancelled, whatever their rows say now. */
    private static final String ARMED = "armed";

    private static SharedPreferences armed(Context context) {
        return context.getSharedPreferences("reminder_alarms", Context.MODE_PRIVATE);
    }

    private ReminderAlarmScheduler() {
    }

    private static Intent receiverIntent(Context context, int action, String birthdayId) {
        Intent intent = new Intent().setClassName(context, RECEIVER).putExtra(AppUtils.alarmActionKey, action);
        if (birthdayId != null) {
            intent.putExtra(AppUtils.birthdayIdKey, birthdayId);
        }
        return intent;
    }

    private static PendingIntent alarm(Context context, int requestCode, int action, String birthdayId) {
        return PendingIntent.getBroadcast(context, requestCode, receiverIntent(context, action, birthdayId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Today at the hour and minute of the given time. */
    private static long today(long time) {
        Calendar clock = Calendar.getInstance();
        clock.setTimeInMillis(time);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
        at.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    /** Arms the reminders due today, each at its time of day unless that has passed. */
    public static void update(Context context) {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        Set<String> armed = new HashSet<>(armed(context).getStringSet(ARMED, new HashSet<>()));
        for (NotiReminder reminder : AppDataBase.getInstance(context).reminderDao().getTodayNotiReminders()) {
            long at = today(reminder.getNotificationTime());
            if (at > System.currentTimeMillis()) {
                alarms.set(AlarmManager.RTC_WAKEUP, at, alarm(context, reminder.getId(), SHOW_REMINDER, reminder.getBirthId()));
                armed.add(String.valueOf(reminder.getId()));
            }
        }
        armed(context).edit().putStringSet(ARMED, armed).apply();
    }

    /** Arms today's reminders and the midnight refresh. */
    public static void updateAll(Context context) {
        update(context);
        reschedule(context);
    }

    /**
     * Cancels the reminder alarms armed so far (also those whose date was since moved from today, or whose row
     * is gone) and the midnight refresh, before they are armed anew.
     */
    public static void resetAll(Context context) {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        for (String id : armed(context).getStringSet(ARMED, new HashSet<>())) {
            alarms.cancel(alarm(context, Integer.parseInt(id), SHOW_REMINDER, null));
        }
        armed(context).edit().remove(ARMED).apply();
        alarms.cancel(alarm(context, REFRESH_REQUEST, REFRESH, null));
    }

    /** Asks the receiver to arm the new day's reminders. */
    public static void refresh(Context context) {
        context.sendBroadcast(receiverIntent(context, UPDATE, null));
    }

    /** Arms the refresh at the next midnight. */
    public static void reschedule(Context context) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        context.getSystemService(AlarmManager.class)
                .set(AlarmManager.RTC_WAKEUP, midnight.getTimeInMillis(), alarm(context, REFRESH_REQUEST, REFRESH, null));
    }
}
