/*
 * Stand-in for Play Services common internals: TaskApiCall (o) with its Builder (o.a_2). The call
 * holds a remote call (field a of the builder: accept(client, task source)) and a method key (d).
 */
package c.d.a.c.d.l.l;

import java.util.function.BiConsumer;

public class o<A, ResultT> {
    private final BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<ResultT>> remoteCall;
    private final int methodKey;

    private o(BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<ResultT>> remoteCall, int methodKey) {
        this.remoteCall = remoteCall;
        this.methodKey = methodKey;
    }

    /** builder */
    public static <A, ResultT> a_2<A, ResultT> a() {
        return new a_2<>();
    }

    /** Runs the remote call against the client; it completes the task source. */
    public void doExecute(A client, com.google.android.gms.tasks.TaskCompletionSource<ResultT> source) {
        remoteCall.accept(client, source);
    }

    /** TaskApiCall.Builder: a = the remote call, d = the method key, a() = build. */
    public static class a_2<A, ResultT> {
        public BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<ResultT>> a;
        public int d;

        public o<A, ResultT> a() {
            return new o<>(a, d);
        }
    }
}
