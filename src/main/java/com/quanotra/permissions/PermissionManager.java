/*
 * Collects permissions through chained setters; ask then splits them into those already granted
 * and those still to request, and sends only the latter to the system. The answer comes back
 * through the static handleResult, which finds the waiting manager and sorts each answer into
 * granted, denied or denied for ever. It then either offers another round through AskAgainCallback
 * or reports to up to three callbacks. Because ask may run again from that offer, the asked list
 * and the callbacks are instance state reused across rounds.
 */
package com.quanotra.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks for runtime permissions and reports the outcome to the callbacks given. The manager
 * waiting for a system answer is kept in a static field, so handleResult can find it.
 */
public class PermissionManager {
    /**
     * Holds one manager at a time: an ask on a second manager before the first is answered
     * replaces it, and the first then gets no result.
     */
    private static PermissionManager pendingManager;

    private final ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private final ArrayList<PermissionEnum> permissionsAsked = new ArrayList<>();
    private boolean askAgain;
    private AskAgainCallback askAgainCallback;
    private SmartCallback smartCallback;
    private FullCallback fullCallback;
    private SimpleCallback simpleCallback;

    public static PermissionManager Builder() {
        return new PermissionManager();
    }

    /**
     * Adds to the list on each call; a permission given twice stays in the list twice.
     */
    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager askAgain(boolean askAgain) {
        this.askAgain = askAgain;
        return this;
    }

    public PermissionManager askAgainCallback(AskAgainCallback askAgainCallback) {
        this.askAgainCallback = askAgainCallback;
        return this;
    }

    public PermissionManager callback(SmartCallback smartCallback) {
        this.smartCallback = smartCallback;
        return this;
    }

    /**
     * Requests only the permissions not granted yet. When all are granted already, the callbacks
     * are told at once. Null callbacks are skipped.
     */
    public void ask(Activity activity, FullCallback fullCallback, SimpleCallback simpleCallback) {
        this.fullCallback = fullCallback;
        this.simpleCallback = simpleCallback;
        // Emptied so that a repeated ask, made from the ask-again offer, works out afresh which
        // permissions are still missing.
        permissionsAsked.clear();
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                permissionsAsked.add(permission);
            }
        }
        if (permissionsAsked.isEmpty()) {
            showResult(new ArrayList<>(permissions), new ArrayList<>(), new ArrayList<>());
            return;
        }
        String[] names = new String[permissionsAsked.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = permissionsAsked.get(i).toString();
        }
        // Set just before the request, so the static handleResult can route the answer to this
        // manager.
        pendingManager = this;
        ActivityCompat.requestPermissions(activity, names, PermissionConstant.KEY_PERMISSION);
    }

    /**
     * Call from onRequestPermissionsResult; other request codes are ignored.
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionConstant.KEY_PERMISSION || pendingManager == null) {
            return;
        }
        PermissionManager manager = pendingManager;
        // Cleared before dispatch, so an ask made inside the callbacks can register itself again.
        pendingManager = null;
        manager.handleResult(activity, permissions, grantResults);
    }

    /**
     * Permissions granted before asking count as granted. A denial the system will not ask about
     * again (no rationale to show) counts as denied for ever.
     */
    private void handleResult(Activity activity, String[] permissions, int[] grantResults) {
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        for (PermissionEnum permission : this.permissions) {
            if (!permissionsAsked.contains(permission)) {
                granted.add(permission);
            }
        }
        // Bounded by both arrays; a cancelled request gives empty arrays and leaves only the
        // earlier grants.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(permissions[i]);
            if (permission == null) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }

        // For example, asking for fine and coarse location with fine already granted and coarse
        // refused once gives granted [fine] and denied [coarse]. With askAgain set and a callback
        // present, the user is offered another round; otherwise the callbacks get allGranted
        // false.
        if (!denied.isEmpty() && askAgain && askAgainCallback != null) {
            askAgainCallback.showRequestPermission(allowed -> {
                if (allowed) {
                    ask(activity, fullCallback, simpleCallback);
                } else {
                    showResult(granted, denied, deniedForever);
                }
            });
            return;
        }
        showResult(granted, denied, deniedForever);
    }

    private void showResult(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied,
                            ArrayList<PermissionEnum> deniedForever) {
        // A cancelled request returns no results, so only a full granted list counts.
        boolean allGranted = granted.containsAll(permissions);
        if (smartCallback != null) {
            // The second value is true when any permission was denied for ever.
            smartCallback.result(allGranted, !deniedForever.isEmpty());
        }
        if (fullCallback != null) {
            fullCallback.result(granted, denied, deniedForever, new ArrayList<>(permissionsAsked));
        }
        if (simpleCallback != null) {
            simpleCallback.result(allGranted);
        }
    }
}
