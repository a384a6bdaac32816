/* Stand-in for Play Services common internals: UnregisterListenerMethod. */
package com.google.android.gms.common.api.internal;

public abstract class UnregisterListenerMethod<A, L> {
    public final ListenerHolder.ListenerKey<L> listenerKey;

    protected UnregisterListenerMethod(ListenerHolder.ListenerKey<L> key) {
        this.listenerKey = key;
    }

    public abstract void unregisterListener(A client, com.google.android.gms.tasks.TaskCompletionSource<Boolean> source);
}
