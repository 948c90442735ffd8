package com.quanotra.permissions;

/**
 * Smart Callback  that returns if permission is granted, if it is forever denied,
 * or just if it is just if it is denied.
 * <b>forever</b> means that you have to go to the settings to grant this permission
 */
public interface SmartCallback {
    /**
     * When permissionForeverDenied is true, only the settings screen can grant it.
     */
    void result(boolean permissionGranted, boolean permissionForeverDenied);
}
