/*
 * Stand-in for the Facebook SDK: AccessTokenTracker (abstract; tracking starts in the constructor).
 * Each change of the current access token reaches onCurrentAccessTokenChanged on the main looper.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> TRACKERS = new CopyOnWriteArrayList<>();

    protected AccessTokenTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken);

    static void dispatch(AccessToken oldToken, AccessToken currentToken) {
        Handler main = new Handler(Looper.getMainLooper());
        for (AccessTokenTracker tracker : TRACKERS) {
            main.post(() -> tracker.onCurrentAccessTokenChanged(oldToken, currentToken));
        }
    }
}
