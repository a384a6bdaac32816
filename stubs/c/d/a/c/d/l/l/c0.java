/* Stand-in for Play Services common internals: the register method, unregister method and Runnable of one registration. */
package c.d.a.c.d.l.l;

import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;

public class c0 {
    public final RegisterListenerMethod<?, ?> a;
    public final UnregisterListenerMethod<?, ?> b;
    public final Runnable c;

    public c0(RegisterListenerMethod<?, ?> register, UnregisterListenerMethod<?, ?> unregister, Runnable onConnectionSuspended) {
        this.a = register;
        this.b = unregister;
        this.c = onConnectionSuspended;
    }
}
