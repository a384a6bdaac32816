/* Stand-in for Play Services location: the removeLocationUpdates unregister call for a listener holder. */
package c.d.a.c.h;

import java.util.function.BiConsumer;

public class e_2 implements BiConsumer<a_2, com.google.android.gms.tasks.TaskCompletionSource<Boolean>> {
    private final c.d.a.c.d.l.l.h<b_2> holder;

    public e_2(a_2 client, c.d.a.c.d.l.l.h<b_2> holder) {
        this.holder = holder;
    }

    @Override
    public void accept(a_2 client, com.google.android.gms.tasks.TaskCompletionSource<Boolean> source) {
        source.setResult(client.removeUpdates(holder));
    }
}
