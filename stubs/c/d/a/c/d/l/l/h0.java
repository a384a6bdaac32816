/* Stand-in for Play Services common internals: the UnregisterListenerMethod a RegistrationMethods.Builder builds. */
package c.d.a.c.d.l.l;

public class h0<A, L> extends p<A, L> {
    private final l<A, L> builder;

    public h0(l<A, L> builder, h.a_2<L> key) {
        super(key);
        this.builder = builder;
    }

    @Override
    public void b(A client, com.google.android.gms.tasks.TaskCompletionSource<Boolean> source) {
        builder.b.accept(client, source);
    }
}
