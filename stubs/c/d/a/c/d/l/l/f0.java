/* Stand-in for Play Services common internals: the RegisterListenerMethod a RegistrationMethods.Builder builds. */
package c.d.a.c.d.l.l;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.RegistrationMethods;

/**
 * Forwards registration to the builder's register call; the holder, features and auto-resolve flag
 * are dropped rather than kept.
 */
public class f0<A, L> extends RegisterListenerMethod<A, L> {
    private final RegistrationMethods.Builder<A, L> builder;

    public f0(RegistrationMethods.Builder<A, L> builder, ListenerHolder<L> holder, Object[] features, boolean autoResolveMissingFeatures, int methodKey) {
        super(methodKey);
        this.builder = builder;
    }

    @Override
    public void registerListener(A client, com.google.android.gms.tasks.TaskCompletionSource<Void> source) {
        builder.register.accept(client, source);
    }
}
