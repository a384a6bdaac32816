/* Stand-in for Play Services location: the getLastLocation remote call; completes with the last known Location or null. */
package c.d.a.c.h;

import android.location.Location;

import java.util.function.BiConsumer;

public class a0 implements BiConsumer<a_2, com.google.android.gms.tasks.TaskCompletionSource<Location>> {
    public a0(a_2 client) {}

    @Override
    public void accept(a_2 client, com.google.android.gms.tasks.TaskCompletionSource<Location> source) {
        source.setResult(client.lastLocation());
    }
}
