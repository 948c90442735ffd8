package com.quanotra.permissions;

import java.util.ArrayList;

/**
 * Full Callback to know in which category come which permissions.
 * The callback is notified when all permissions are <b>processed</b>.
 */
public interface FullCallback {
    /**
     * All four lists share one type, so only argument order tells the categories apart.
     */
    void result(ArrayList<PermissionEnum> permissionsGranted,
                ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever,
                ArrayList<PermissionEnum> permissionsAsked);
}
