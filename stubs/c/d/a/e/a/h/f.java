/* Stand-in for Play Core tasks: TaskExecutors (field a = MAIN_THREAD). */
package c.d.a.e.a.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class f {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);

    private f() {}
}
