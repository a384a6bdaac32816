package com.fenvetia.qfirst;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the phone's geocoding service. Robolectric's own Geocoder shadow keeps its answer
 * per instance, and the app makes its own instance, so this one answers every Geocoder with the
 * address the test set for the device (AppDriver.deviceLocation).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    static final List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
