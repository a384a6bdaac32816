/*
 * Stand-in for Play Services location: FusedLocationProviderClient, built on the platform
 * LocationManager (GPS and network providers). b(0, call) = doRead: runs a TaskApiCall and returns
 * its task; h = the GoogleApiManager that runs listener registrations (message 8).
 */
package c.d.a.c.h;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public final c.d.a.c.d.l.l.e_2 h = c.d.a.c.d.l.l.e_2.getInstance();
    private final LocationManager locationManager;
    private final Map<c.d.a.c.d.l.l.h<b_2>, LocationListener> listeners = new HashMap<>();

    public a_2(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** doRead */
    public <T> com.google.android.gms.tasks.Task<T> b(int method, c.d.a.c.d.l.l.o<a_2, T> call) {
        com.google.android.gms.tasks.TaskCompletionSource<T> source = new com.google.android.gms.tasks.TaskCompletionSource<>();
        call.doExecute(this, source);
        return source.a;
    }

    /** The newer of the GPS and network providers' last known locations, or null. */
    Location lastLocation() {
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null) return network;
        if (network == null) return gps;
        return gps.getTime() >= network.getTime() ? gps : network;
    }

    /**
     * Asks the platform for fixes (GPS when enabled and high accuracy is asked, else network) and
     * hands each to the holder's callback as a LocationResult, until the request's number of
     * updates is reached.
     */
    void requestUpdates(LocationRequest request, c.d.a.c.d.l.l.h<b_2> holder) {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        String provider = gps && (request.m == 100 || !network)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener listener = new LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (++delivered >= request.r) removeUpdates(holder);
                holder.notifyListener(callback ->
                        callback.onLocationResult(new LocationResult(Collections.singletonList(location))));
            }
        };
        synchronized (listeners) {
            listeners.put(holder, listener);
        }
        locationManager.requestLocationUpdates(provider, request.n, 0f, listener, holder.getLooper());
    }

    /** Stops the holder's updates; false when it had none. */
    boolean removeUpdates(c.d.a.c.d.l.l.h<b_2> holder) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(holder);
        }
        if (listener == null) return false;
        locationManager.removeUpdates(listener);
        return true;
    }
}
