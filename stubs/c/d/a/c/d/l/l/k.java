/* Stand-in for Play Services common internals: RegisterListenerMethod (d = method key). */
package c.d.a.c.d.l.l;

public abstract class k<A, L> {
    public final int d;

    protected k(int methodKey) {
        this.d = methodKey;
    }

    /** registerListener: registers the held listener with the client and completes the source. */
    public abstract void a(A client, com.google.android.gms.tasks.TaskCompletionSource<Void> source);
}
