/*
 * Stand-in for Play Services location: FusedLocationProviderClient, built on the platform
 * LocationManager (GPS and network providers). doRead runs a TaskApiCall and returns its task;
 * googleApiManager runs listener registrations (message 8).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    public final GoogleApiManager googleApiManager = GoogleApiManager.getInstance();
    private final LocationManager locationManager;
    private final Map<ListenerHolder<LocationCallback>, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public <T> Task<T> doRead(int method, TaskApiCall<FusedLocationProviderClient, T> call) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        call.doExecute(this, source);
        return source.a;
    }

    /** The newer of the GPS and network providers' last known locations, or null. */
    public Location lastLocation() {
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
    public void requestUpdates(LocationRequest request, ListenerHolder<LocationCallback> holder) {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        String provider = gps && (request.priority == 100 || !network)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener listener = new LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (++delivered >= request.numUpdates) removeUpdates(holder);
                holder.notifyListener(callback ->
                        callback.onLocationResult(new LocationResult(Collections.singletonList(location))));
            }
        };
        synchronized (listeners) {
            listeners.put(holder, listener);
        }
        locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, holder.getLooper());
    }

    /** Stops the holder's updates; false when it had none. */
    public boolean removeUpdates(ListenerHolder<LocationCallback> holder) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(holder);
        }
        if (listener == null) return false;
        locationManager.removeUpdates(listener);
        return true;
    }
}
