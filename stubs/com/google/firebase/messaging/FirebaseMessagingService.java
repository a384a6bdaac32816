/*
 * Stand-in for Firebase Messaging: FirebaseMessagingService a platform Service that
 * the app subclasses; onMessageReceived gets each push message (RemoteMessage), onNewToken a new
 * device token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
