/* Stand-in for Play Services common internals: UnregisterListenerMethod (a = the listener key). */
package c.d.a.c.d.l.l;

public abstract class p<A, L> {
    public final h.a_2<L> a;

    protected p(h.a_2<L> key) {
        this.a = key;
    }

    /** unregisterListener */
    public abstract void b(A client, com.google.android.gms.tasks.TaskCompletionSource<Boolean> source);
}
