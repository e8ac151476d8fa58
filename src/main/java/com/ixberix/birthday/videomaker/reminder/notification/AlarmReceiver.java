/*
 * Handles alarm broadcasts for birthday reminders. For a reminder alarm it looks up the reminder
 * by birthday id synchronously from the Room database and builds a title and text from its type,
 * name, date and note. It optionally plays the reminder's own sound file, then posts one
 * notification that opens SplashActivity. The other action codes hand off to
 * ReminderAlarmScheduler. onReceive fills the instance fields database, reminder, contentTitle and
 * contentText before showNotification reads them. The static mediaPlayer is shared across receiver
 * instances.
 */
package com.ixberix.birthday.videomaker.reminder.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import entity.Reminder;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.DimenIds;
import com.ixberix.birthday.videomaker.SplashActivity;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.reminder.database.AppDataBase;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import app.constants.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dispatches on the int extra read in onReceive: 1113 posts a reminder notification, 1103 arms
 * the day's reminders, and 1124 refreshes them and reschedules. Any other value does nothing.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * This is static so a sound started for one alarm can be released when the next alarm fires,
     * even in a new receiver instance. At most one custom sound plays at a time.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Both strings are rebuilt on every notification. contentText is shown only when the
     * reminder's note is empty.
     */
    String contentText, contentTitle;
    /**
     * Holds the action code of the last broadcast. It is 0 when the extra is absent, which matches
     * no branch in onReceive.
     */
    int alarmType = 0;

    private Notification.Builder notificationBuilder;

    private AppDataBase database;
    private Reminder reminder;

    public AlarmReceiver() {
    }

    /**
     * Displays a notification when the alarm is triggered
     */
    private void showNotification(Context context, String reminderID) {
        int permission = 0;
        try {
            reminder = database.reminderDao().getBirthdayReminderByBirthdayId(reminderID);
            if (reminder == null) return;

            // Today is formatted as "MM-dd" and compared by string equality with the reminder's
            // day-month. On the day itself the title gets the count suffix; on any other day it
            // gets " on <date>". Both sides are formatted as "MM-dd".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
            String birthday = AppUtils.formatDate(reminder.getBirthDate(), simpleDateFormat);
            String formattedDate = AppUtils.formatDate(Calendar.getInstance().getTimeInMillis(), simpleDateFormat);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat bformat = new SimpleDateFormat("dd MM yyyy");
            // The birth date is passed to AppUtils.daysSince as "dd MM yyyy" text, not as
            // milliseconds.
            int daysSince = AppUtils.daysSince(context, AppUtils.formatDate(reminder.getBirthDate(), bformat));
            String actext;
            // A result of 0 uses the zeroCountText string instead of a number; for 3 the suffix is
            // " 3 " plus countUnit. The suffix is used only when the day-month of today equals the
            // birthday's.
            if (daysSince == 0) {
                actext = "" + " " + context.getString(StringIds.zeroCountText);
            } else {
                actext = " " + daysSince + " " + context.getString(StringIds.countUnit);
            }
            // Type 1 selects the typeOne strings (and later typeOnePicture); any other type uses
            // the defaults. An example off-day title is prefix, name, event word, then " on " and
            // the birth date in Constants.dateFormat.
            if (reminder.getType() == 1) {
                contentTitle = context.getString(StringIds.reminderTitlePrefix) + " " + reminder.getPersonName() + " " +
                        context.getString(StringIds.typeOneEvent) + (formattedDate.equals(birthday) ? actext :
                        " on " + AppUtils.formatDate(reminder.getBirthDate(), new SimpleDateFormat(Constants.dateFormat)));
                contentText = context.getResources().getString(StringIds.messagePrefix) + " " + context.getString(StringIds.typeOneMessage);
            } else {
                contentTitle = context.getString(StringIds.reminderTitlePrefix) + " " + reminder.getPersonName() + " " +
                        context.getString(StringIds.defaultEvent) + (formattedDate.equals(birthday) ? actext :
                        " on " + AppUtils.formatDate(reminder.getBirthDate(), new SimpleDateFormat(Constants.dateFormat)));

                contentText = context.getResources().getString(StringIds.messagePrefix) + " " + context.getString(StringIds.defaultMessage);

            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping the notification opens SplashActivity with extras that mark it as launched
            // from the alarm. CLEAR_TOP removes activities above an existing SplashActivity
            // instance.
            Intent intent = new Intent(context, SplashActivity.class);

            intent.putExtra(AppUtils.launchSourceKey, "FromAlaram");
            intent.putExtra("IsFromNotification", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contentIntent;
            // FLAG_IMMUTABLE is added from Android M, where it exists. Request code 0 with
            // FLAG_UPDATE_CURRENT means every reminder shares one PendingIntent whose extras are
            // replaced each time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // a custom sound replaces the default notification sound below Android O
            boolean hasSound = false;
            try {
                if (reminder.getSoundUrl() != null) {
                    // Any player still running from an earlier alarm is released before a new one
                    // is made, so players are not leaked.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // MediaPlayer.create returns null when the file cannot be prepared. start then
                    // throws, the catch below swallows it and hasSound stays false.
                    mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(reminder.getSoundUrl())));
                    // The listener clears the static only if it still points to this player, so a
                    // newer player started meanwhile is not dropped.
                    mediaPlayer.setOnCompletionListener(mp -> {
                        mp.release();
                        if (mediaPlayer == mp) mediaPlayer = null;
                    });
                    mediaPlayer.start();
                    hasSound = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // On Android O and later, sound and importance come from the channel. Recreating an
            // existing channel id keeps its user-chosen settings, and hasSound is not consulted on
            // this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("com.ixberix.birthday.videomaker.reminder", "Birthday Reminder", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);

                Bitmap map;
                // Type 1 gets its own big picture; every other type uses the default picture.
                if (reminder.getType() == 1) {
                    map = BitmapFactory.decodeResource(context.getResources(), DrawableRes.typeOnePicture);
                } else map = BitmapFactory.decodeResource(context.getResources(), DrawableRes.defaultPicture);

                if (reminder.getNote().isEmpty()) {
                    // setLargeIcon is called twice and the last call wins. The large icon is
                    // therefore the DimenIds.largeIcon resource, and map appears only as the big
                    // picture.
                    notificationBuilder = new Notification.Builder(context, "com.ixberix.birthday.videomaker.reminder")
                            .setSmallIcon(DrawableRes.notificationIcon)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setLargeIcon(map)
                            .setStyle(new Notification.BigPictureStyle().bigPicture(map).bigLargeIcon((Bitmap) null))
                            .setAutoCancel(true)
                            .setShowWhen(true)
                            .setContentIntent(contentIntent)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DimenIds.largeIcon));

                } else {
                    notificationBuilder = new Notification.Builder(context, "com.ixberix.birthday.videomaker.reminder")
                            .setSmallIcon(DrawableRes.notificationIcon)
                            .setContentTitle(contentTitle)
                            .setContentText(reminder.getNote())
                            .setLargeIcon(map)
                            .setStyle(new Notification.BigPictureStyle().bigPicture(map).bigLargeIcon((Bitmap) null))
                            .setAutoCancel(true)
                            .setShowWhen(true)
                            .setContentIntent(contentIntent)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DimenIds.largeIcon));
                }
            } else {
                // Below O, the default notification sound is set only when no custom sound
                // started, so the two do not overlap.
                if (hasSound) {
                    if (reminder.getNote().isEmpty()) {
                        notificationBuilder = new Notification.Builder(context)
                                .setSmallIcon(DrawableRes.notificationIcon)
                                .setContentTitle(contentTitle)
                                .setContentText(contentText).setStyle(new Notification.BigTextStyle().bigText(contentText))
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setAutoCancel(true)
                                .setShowWhen(true)
                                .setContentIntent(contentIntent)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DimenIds.largeIcon));
                    } else {
                        notificationBuilder = new Notification.Builder(context)
                                .setSmallIcon(DrawableRes.notificationIcon)
                                .setContentTitle(contentTitle)
                                .setContentText(reminder.getNote())
                                .setStyle(new Notification.BigTextStyle().bigText(reminder.getNote()))
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setAutoCancel(true)
                                .setShowWhen(true)
                                .setContentIntent(contentIntent)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DimenIds.largeIcon));
                    }
                } else {
                    if (reminder.getNote().isEmpty()) {
                        notificationBuilder = new Notification.Builder(context)
                                .setSmallIcon(DrawableRes.notificationIcon)
                                .setContentTitle(contentTitle)
                                .setContentText(contentText)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setStyle(new Notification.BigTextStyle().bigText(contentText))
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setAutoCancel(true)
                                .setShowWhen(true)
                                .setContentIntent(contentIntent)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DimenIds.largeIcon));
                    } else {
                        notificationBuilder = new Notification.Builder(context)
                                .setSmallIcon(DrawableRes.notificationIcon)
                                .setContentTitle(contentTitle)
                                .setContentText(reminder.getNote())
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setStyle(new Notification.BigTextStyle().bigText(reminder.getNote()))
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setAutoCancel(true)
                                .setShowWhen(true)
                                .setContentIntent(contentIntent)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DimenIds.largeIcon));
                    }
                }
            }

            // A fixed notification id means each new reminder replaces the one currently shown
            // rather than stacking.
            notificationManager.notify(AppUtils.reminderNotificationId, notificationBuilder.build());

        } catch (Resources.NotFoundException exception) {
            exception.printStackTrace();

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cached database is fetched on each broadcast because the receiver instance may be
        // new.
        database = AppDataBase.getInstance(context);
        alarmType = intent.getIntExtra(AppUtils.alarmActionKey, 0);
        Log.d("AlarmUtil", String.valueOf(alarmType));

        if (alarmType == 1113) {
            showNotification(context, intent.getStringExtra(AppUtils.birthdayIdKey));
        } else if (alarmType == 1103) {
            ReminderAlarmScheduler.update(context);

        } else if (alarmType == 1124) {
            // refresh runs before reschedule, in that order, on the receiver's thread.
            ReminderAlarmScheduler.refresh(context);
            ReminderAlarmScheduler.reschedule(context);
        }
    }
}
