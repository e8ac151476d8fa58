// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (see FirebaseMessaging): a plain service whose
// message and token callbacks the app overrides; no push service delivers to it here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
