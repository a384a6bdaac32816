/*
 * Stand-in for Firebase Messaging: FirebaseMessagingService (real name), a platform Service that
 * the app subclasses; onMessageReceived gets each push message (c.d.b.c0.f0), onNewToken a new
 * device token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import c.d.b.c0.f0;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(f0 message) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
