/*
 * Stand-in for Play Services location: the requestLocationUpdates register call. Registers the
 * callback for the wrapped LocationRequest, delivered through the holder (on its looper).
 */
package c.d.a.c.h;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;

import java.util.function.BiConsumer;

public class d_2 implements BiConsumer<FusedLocationProviderClient, com.google.android.gms.tasks.TaskCompletionSource<Void>> {
    private final c.d.a.c.g.h.q request;
    private final com.google.android.gms.common.api.internal.ListenerHolder<LocationCallback> holder;

    public d_2(FusedLocationProviderClient client, e_2 unregisterCall, LocationCallback callback, Object unused, c.d.a.c.g.h.q request,
               com.google.android.gms.common.api.internal.ListenerHolder<LocationCallback> holder) {
        this.request = request;
        this.holder = holder;
    }

    @Override
    public void accept(FusedLocationProviderClient client, com.google.android.gms.tasks.TaskCompletionSource<Void> source) {
        client.requestUpdates(request.request, holder);
        source.setResult(null);
    }
}
