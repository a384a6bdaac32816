/* Stand-in for Play Services location: LocationResult (real name); field m = the locations, oldest first. */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    public final List<Location> m;

    public LocationResult(List<Location> locations) {
        this.m = locations;
    }
}
