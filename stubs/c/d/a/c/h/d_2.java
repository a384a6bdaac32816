/*
 * Stand-in for Play Services location: the requestLocationUpdates register call. Registers the
 * callback for the wrapped LocationRequest, delivered through the holder (on its looper).
 */
package c.d.a.c.h;

import java.util.function.BiConsumer;

public class d_2 implements BiConsumer<a_2, com.google.android.gms.tasks.TaskCompletionSource<Void>> {
    private final c.d.a.c.g.h.q request;
    private final c.d.a.c.d.l.l.h<b_2> holder;

    public d_2(a_2 client, e_2 unregisterCall, b_2 callback, Object unused, c.d.a.c.g.h.q request,
               c.d.a.c.d.l.l.h<b_2> holder) {
        this.request = request;
        this.holder = holder;
    }

    @Override
    public void accept(a_2 client, com.google.android.gms.tasks.TaskCompletionSource<Void> source) {
        client.requestUpdates(request.request, holder);
        source.setResult(null);
    }
}
