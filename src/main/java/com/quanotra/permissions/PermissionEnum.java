/*
 * Maps the app's permissions to enum constants and back again, for PermissionManager and
 * PermissionUtils.
 */
package com.quanotra.permissions;

import android.Manifest;

/**
 * Runtime permissions the app asks for; toString gives the manifest permission name.
 */
public enum PermissionEnum {
    INTERNET(Manifest.permission.INTERNET),
    ACCESS_NETWORK_STATE(Manifest.permission.ACCESS_NETWORK_STATE),
    ACCESS_WIFI_STATE(Manifest.permission.ACCESS_WIFI_STATE),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /**
     * Null when the name is none of these permissions.
     */
    public static PermissionEnum fromManifestPermission(String permission) {
        // A linear scan of the seven constants; a null or unknown name matches none of them and
        // yields null.
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.permission.equals(permission)) {
                return permissionEnum;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // PermissionManager builds its request array from this string.
        return permission;
    }
}
