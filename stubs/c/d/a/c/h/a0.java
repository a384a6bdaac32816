/* Stand-in for Play Services location: the getLastLocation remote call; completes with the last known Location or null. */
package c.d.a.c.h;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;

import java.util.function.BiConsumer;

public class a0 implements BiConsumer<FusedLocationProviderClient, com.google.android.gms.tasks.TaskCompletionSource<Location>> {
    public a0(FusedLocationProviderClient client) {}

    @Override
    public void accept(FusedLocationProviderClient client, com.google.android.gms.tasks.TaskCompletionSource<Location> source) {
        source.setResult(client.lastLocation());
    }
}
