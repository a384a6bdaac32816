/* Stand-in for Firebase Messaging: FirebaseMessaging; getToken gives this device's token. */
package com.google.firebase.messaging;

import c.d.a.c.l.j0;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** The device's registration token, made on first use and kept for the process. */
    public synchronized Task<String> getToken() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "") + ":APA91b" + UUID.randomUUID();
        return j0.forResult(token);
    }
}
