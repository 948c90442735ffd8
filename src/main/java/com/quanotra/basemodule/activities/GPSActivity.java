package com.quanotra.basemodule.activities;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quanotra.basemodule.utils.Utils;
import com.quanotra.permissions.PermissionEnum;
import com.quanotra.permissions.PermissionUtils;

/**
 * Keeps the device's last known location in mCurrentLocation, refreshed on every resume once a
 * location permission is granted.
 */
abstract class GPSActivity extends PermissionActivity {
    protected Location mCurrentLocation;

    @Override
    protected void onResume() {
        super.onResume();
        updateLastKnownLocation();
    }

    /**
     * Takes the most accurate fix among the enabled providers; without one, the old value stays.
     */
    private void updateLastKnownLocation() {
        if (!PermissionUtils.isGranted(this, PermissionEnum.ACCESS_FINE_LOCATION)
                && !PermissionUtils.isGranted(this, PermissionEnum.ACCESS_COARSE_LOCATION)) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            Location bestLocation = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = location;
                }
            }
            if (bestLocation != null) {
                mCurrentLocation = bestLocation;
            }
        } catch (SecurityException e) {
            Utils.log(this, true, "GPSActivity", e);
        }
    }
}
