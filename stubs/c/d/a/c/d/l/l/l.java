/*
 * Stand-in for Play Services common internals: RegistrationMethods.Builder. a = register call,
 * b = unregister call (each accept(client, task source)), c = the listener holder, d = method key.
 */
package c.d.a.c.d.l.l;

import java.util.function.BiConsumer;

public class l<A, L> {
    public BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<Void>> a;
    public BiConsumer<A, com.google.android.gms.tasks.TaskCompletionSource<Boolean>> b;
    public h<L> c;
    public int d;

    public l(Object unused) {}
}
