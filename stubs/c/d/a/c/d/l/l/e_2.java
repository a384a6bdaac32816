/*
 * Stand-in for Play Services common internals: GoogleApiManager, one per process. Its handler n
 * (on the main looper) runs API calls: message 8 = register a listener (obj b0), which runs the
 * call's register method against the client. i_2 is the sign-in count.
 */
package c.d.a.c.d.l.l;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public class e_2 implements Handler.Callback {
    private static e_2 instance;

    public final Handler n = new Handler(Looper.getMainLooper(), this);
    public final AtomicInteger i_2 = new AtomicInteger();

    private e_2() {}

    public static synchronized e_2 getInstance() {
        // A new main looper (a new test) gets a new manager.
        if (instance == null || instance.n.getLooper() != Looper.getMainLooper()) instance = new e_2();
        return instance;
    }

    /** Call tracking for a task source (call statistics): nothing is kept here. */
    public void c(com.google.android.gms.tasks.TaskCompletionSource<?> source, int methodKey, c.d.a.c.h.a_2 api) {}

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
