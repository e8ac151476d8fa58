/*
 * Firebase Cloud Messaging service that turns each incoming message carrying a notification
 * payload into a local notification. Tapping the notification opens SplashActivity. The service
 * also logs each new registration token. onMessageReceived passes the payload body to
 * showNotification, which builds the tap intent, makes sure the channel exists and then posts the
 * notification.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String str) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is added from API 23, where it exists; Android 12 and later reject a
        // PendingIntent that has no mutability flag. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent activity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT) : PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26 on; creating one that already exists keeps the user's
            // settings for it, so this can run on every notification.
            notificationManager.createNotificationChannel(new NotificationChannel("123456", getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "123456");
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle(getString(R.string.notification_title));
        builder.setContentText(str);
        builder.setAutoCancel(true);
        builder.setSound(defaultUri);
        builder.setContentIntent(activity);
        Notification notification = builder.build();
        // The fixed id 123 means each new notification replaces any earlier one still showing.
        notificationManager.notify(123, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        showNotification(remoteMessage.getNotification().getBody());
    }

    @Override
    public void onNewToken(String str) {
        Log.i("Token", str);
        super.onNewToken(str);
    }
}
