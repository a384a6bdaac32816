/* Stand-in for Play Services common internals: the RegisterListenerMethod a RegistrationMethods.Builder builds. */
package c.d.a.c.d.l.l;

public class f0<A, L> extends k<A, L> {
    private final l<A, L> builder;

    public f0(l<A, L> builder, h<L> holder, Object[] features, boolean autoResolveMissingFeatures, int methodKey) {
        super(methodKey);
        this.builder = builder;
    }

    @Override
    public void a(A client, com.google.android.gms.tasks.TaskCompletionSource<Void> source) {
        builder.a.accept(client, source);
    }
}
