/*
 * Stand-in for Play Services common internals: TaskApiCall with its Builder. The call holds a
 * remote call (accept(client, task source)) and a method key.
 */
package com.google.android.gms.common.api.internal;

import java.util.function.BiConsumer;

public class TaskApiCall<A, ResultT> {
    private final BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<ResultT>> remoteCall;
    private final int methodKey;

    private TaskApiCall(BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<ResultT>> remoteCall, int methodKey) {
        this.remoteCall = remoteCall;
        this.methodKey = methodKey;
    }

    public static <A, ResultT> Builder<A, ResultT> builder() {
        return new Builder<>();
    }

    /** Runs the remote call against the client; it completes the task source. */
    public void doExecute(A client, com.google.android.gms.tasks.TaskCompletionSource<ResultT> source) {
        remoteCall.accept(client, source);
    }

    public static class Builder<A, ResultT> {
        public BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<ResultT>> remoteCall;
        public int methodKey;

        public TaskApiCall<A, ResultT> build() {
            return new TaskApiCall<>(remoteCall, methodKey);
        }
    }
}
