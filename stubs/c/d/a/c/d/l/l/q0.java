/* Stand-in for Play Services common internals: the register-listener ApiCall (a = registration, b = its task source). */
package c.d.a.c.d.l.l;

import com.google.android.gms.common.api.internal.RegisterListenerMethod;

public class q0 {
    public final c0 a;
    public final com.google.android.gms.tasks.TaskCompletionSource<Void> b;

    public q0(c0 registration, com.google.android.gms.tasks.TaskCompletionSource<Void> source) {
        this.a = registration;
        this.b = source;
    }

    /** Runs the registration's register method against the client. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void run(Object client) {
        ((RegisterListenerMethod) a.a).registerListener(client, b);
    }
}
