/* Stand-in for Play Services common internals: the UnregisterListenerMethod a RegistrationMethods.Builder builds. */
package c.d.a.c.d.l.l;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;

/**
 * Passes each unregisterListener call on to the builder's unregister consumer.
 */
public class h0<A, L> extends UnregisterListenerMethod<A, L> {
    private final RegistrationMethods.Builder<A, L> builder;

    public h0(RegistrationMethods.Builder<A, L> builder, ListenerHolder.ListenerKey<L> key) {
        super(key);
        this.builder = builder;
    }

    @Override
    public void unregisterListener(A client, com.google.android.gms.tasks.TaskCompletionSource<Boolean> source) {
        builder.unregister.accept(client, source);
    }
}
