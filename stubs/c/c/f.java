/*
 * Stand-in for the Facebook SDK: AccessTokenTracker (abstract; tracking starts in the constructor).
 * Each change of the current access token reaches onCurrentAccessTokenChanged on the main looper.
 */
package c.c;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class f {
    private static final List<f> TRACKERS = new CopyOnWriteArrayList<>();

    protected f() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(a_2 oldToken, a_2 currentToken);

    static void dispatch(a_2 oldToken, a_2 currentToken) {
        Handler main = new Handler(Looper.getMainLooper());
        for (f tracker : TRACKERS) {
            main.post(() -> tracker.onCurrentAccessTokenChanged(oldToken, currentToken));
        }
    }
}
