/* Stand-in for Play Services common internals: the register method, unregister method and Runnable of one registration. */
package c.d.a.c.d.l.l;

public class c0 {
    public final k<?, ?> a;
    public final p<?, ?> b;
    public final Runnable c;

    public c0(k<?, ?> register, p<?, ?> unregister, Runnable onConnectionSuspended) {
        this.a = register;
        this.b = unregister;
        this.c = onConnectionSuspended;
    }
}
