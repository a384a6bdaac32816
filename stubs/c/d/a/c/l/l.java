/* Stand-in for Play Services Tasks: TaskExecutors (field a = MAIN_THREAD). */
package c.d.a.c.l;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class l {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);

    private l() {}
}
