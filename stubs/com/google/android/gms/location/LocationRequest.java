/*
 * Stand-in for Play Services location: LocationRequest (real name, minified members).
 * m = priority (100 high accuracy, 102 balanced), n = interval ms, o = fastest interval ms,
 * p = fastest interval set explicitly, r = number of updates; M(long) checks an interval.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public int m = 102;
    public long n = 3600000L;
    public long o = 600000L;
    public boolean p;
    public int r = Integer.MAX_VALUE;

    public LocationRequest() {}

    public static void M(long millis) {
        if (millis < 0) throw new IllegalArgumentException("invalid interval: " + millis);
    }
}
