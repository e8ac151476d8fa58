package com.ixberix.birthday.videomaker.ultil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Builds a notification that opens SplashActivity and shows the given text.
     */
    private void showNotification(String str) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(67108864);
        // Both branches use request code 0 and the same intent; only the flags depend on API
        // level.
        PendingIntent activity = Build.VERSION.SDK_INT >= 23 ? PendingIntent.getActivity(this, 0, intent, 1140850688) : PendingIntent.getActivity(this, 0, intent, 1073741824);
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        androidx.core.app.n_2.i_2 builder = new androidx.core.app.n_2.i_2(this, "123456");
        builder.W(R.drawable.notification_icon);
        builder.C(getString(R.string.notification_title));
        builder.B(str);
        builder.r(true);
        builder.Z(defaultUri);
        builder.A(activity);
        Notification notification = builder.g();
        // The id is fixed at 123, so each new message replaces the previous notification instead
        // of stacking.
        notificationManager.notify(123, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // The body may be null; it is passed on unchecked.
        showNotification(remoteMessage.getNotification().getBody());
    }

    @Override
    public void onNewToken(String str) {
        // The token is only logged here; nothing in this method stores or sends it.
        Log.i("Token", str);
        super.onNewToken(str);
    }
}
