/* Stand-in for Play Services location: LocationCallback (the app subclasses it and overrides onLocationResult). */
package c.d.a.c.h;

import com.google.android.gms.location.LocationResult;

public class b_2 {
    public b_2() {}

    public void onLocationResult(LocationResult result) {}
}
