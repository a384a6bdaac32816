/* Stand-in for Play Services location: the removeLocationUpdates unregister call for a listener holder. */
package c.d.a.c.h;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;

import java.util.function.BiConsumer;

/**
 * Removes the holder's location updates through the client and completes the task source with the
 * client's removal result.
 */
public class e_2 implements BiConsumer<FusedLocationProviderClient, com.google.android.gms.tasks.TaskCompletionSource<Boolean>> {
    private final com.google.android.gms.common.api.internal.ListenerHolder<LocationCallback> holder;

    public e_2(FusedLocationProviderClient client, com.google.android.gms.common.api.internal.ListenerHolder<LocationCallback> holder) {
        this.holder = holder;
    }

    @Override
    public void accept(FusedLocationProviderClient client, com.google.android.gms.tasks.TaskCompletionSource<Boolean> source) {
        source.setResult(client.removeUpdates(holder));
    }
}
