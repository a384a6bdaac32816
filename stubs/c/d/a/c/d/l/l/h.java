/*
 * Stand-in for Play Services common internals: ListenerHolder. Keeps a listener with the Looper it
 * is called on; field c_4 is its key (h.a_2).
 */
package c.d.a.c.d.l.l;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class h<L> {
    private final Handler handler;
    private final L listener;
    public final a_2<L> c_4;

    public h(Looper looper, L listener, String listenerType) {
        this.handler = new Handler(looper);
        this.listener = listener;
        this.c_4 = new a_2<>(listener, listenerType);
    }

    /** Calls the listener on its looper. */
    public void notifyListener(Consumer<L> notifier) {
        handler.post(() -> notifier.accept(listener));
    }

    public Looper getLooper() {
        return handler.getLooper();
    }

    /** ListenerKey: the listener and its type name. */
    public static final class a_2<L> {
        private final L listener;
        private final String listenerType;

        a_2(L listener, String listenerType) {
            this.listener = listener;
            this.listenerType = listenerType;
        }
    }
}
