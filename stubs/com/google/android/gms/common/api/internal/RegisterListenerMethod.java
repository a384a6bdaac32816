/* Stand-in for Play Services common internals: RegisterListenerMethod. */
package com.google.android.gms.common.api.internal;

public abstract class RegisterListenerMethod<A, L> {
    public final int methodKey;

    protected RegisterListenerMethod(int methodKey) {
        this.methodKey = methodKey;
    }

    /** registerListener: registers the held listener with the client and completes the source. */
    public abstract void registerListener(A client, com.google.android.gms.tasks.TaskCompletionSource<Void> source);
}
