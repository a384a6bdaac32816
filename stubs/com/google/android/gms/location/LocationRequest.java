/*
 * Stand-in for Play Services location: LocationRequest. Priority 100 is high accuracy, 102
 * balanced; intervals are in ms.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public int priority = 102;
    public long interval = 3600000L;
    public long fastestInterval = 600000L;
    public boolean explicitFastestInterval;
    public int numUpdates = Integer.MAX_VALUE;

    public LocationRequest() {}

    public static void checkInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("invalid interval: " + millis);
    }
}
