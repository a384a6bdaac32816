/*
 * Stand-in for Play Services common internals: GoogleApiManager, one per process. Its handler
 * (on the main looper) runs API calls: message 8 = register a listener (obj b0), which runs the
 * call's register method against the client.
 */
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import c.d.a.c.d.l.l.b0;

import java.util.concurrent.atomic.AtomicInteger;

public class GoogleApiManager implements Handler.Callback {
    private static GoogleApiManager instance;

    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final AtomicInteger signInCount = new AtomicInteger();

    private GoogleApiManager() {}

    public static synchronized GoogleApiManager getInstance() {
        // A new main looper (a new test) gets a new manager.
        if (instance == null || instance.handler.getLooper() != Looper.getMainLooper()) instance = new GoogleApiManager();
        return instance;
    }

    /** Call tracking for a task source (call statistics): nothing is kept here. */
    public void c(com.google.android.gms.tasks.TaskCompletionSource<?> source, int methodKey, com.google.android.gms.location.FusedLocationProviderClient api) {}

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 8) {
            b0 call = (b0) msg.obj;
            call.a.run(call.c);
            return true;
        }
        return false;
    }
}
