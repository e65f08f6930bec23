/*
 * Looks up the newest last-known fix from the enabled GPS and network providers, once, in the
 * constructor, and keeps it. The getters only read that stored fix, so later movement is seen only
 * by a new instance.
 */
package com.beltanix.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the device's last known position once, when created, from the GPS or network provider.
 */
public class GPSTracker {

    private Location location;
    private boolean canGetLocation;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service or either location permission, no fix is stored, so
        // canGetLocation is false and both coordinates are 0.
        if (locationManager == null || !hasLocationPermission(context)) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                // The later fix wins. For example, a GPS fix at time 1000 and a network fix at
                // time 2000 leave the network fix.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not usable
            }
        }
        canGetLocation = location != null;
    }

    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a position was found.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Returns 0 when there is no fix. Since 0 is also a real coordinate, check canGetLocation
        // first.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
