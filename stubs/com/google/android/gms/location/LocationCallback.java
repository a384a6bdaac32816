/* Stand-in for Play Services location: LocationCallback (the app subclasses it and overrides onLocationResult). */
package com.google.android.gms.location;

import com.google.android.gms.location.LocationResult;

public class LocationCallback {
    public LocationCallback() {}

    public void onLocationResult(LocationResult result) {}
}
