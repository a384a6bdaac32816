/*
 * Stand-in for Play Services common internals: ListenerHolder. Keeps a listener with the Looper it
 * is called on, and its key.
 */
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class ListenerHolder<L> {
    private final Handler handler;
    private final L listener;
    public final ListenerKey<L> listenerKey;

    public ListenerHolder(Looper looper, L listener, String listenerType) {
        this.handler = new Handler(looper);
        this.listener = listener;
        this.listenerKey = new ListenerKey<>(listener, listenerType);
    }

    /** Calls the listener on its looper. */
    public void notifyListener(Consumer<L> notifier) {
        handler.post(() -> notifier.accept(listener));
    }

    public Looper getLooper() {
        return handler.getLooper();
    }

    /** ListenerKey: the listener and its type name. */
    public static final class ListenerKey<L> {
        private final L listener;
        private final String listenerType;

        ListenerKey(L listener, String listenerType) {
            this.listener = listener;
            this.listenerType = listenerType;
        }
    }
}
