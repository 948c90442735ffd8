/*
 * Package-private base activity that checks permissions through the PermissionManager library and,
 * when any is missing, starts at most one request per instance from checkPermission. If the
 * library asks to explain and ask again, a ConfirmDialog is shown and a positive answer starts the
 * request anew. The final callback logs the outcome and opens the app's settings; the system's
 * grant results are handed to PermissionManager in onRequestPermissionsResult.
 */
package com.quanotra.basemodule.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.dialogs.ConfirmDialog;
import com.quanotra.basemodule.utils.Utils;
import com.quanotra.permissions.AskAgainCallback;
import com.quanotra.permissions.FullCallback;
import com.quanotra.permissions.PermissionEnum;
import com.quanotra.permissions.PermissionManager;
import com.quanotra.permissions.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

class PermissionActivity extends AppCompatActivity implements FullCallback {
    public final static int KEY_PERMISSION = 83;
    /**
     * Set on the first failed check and never cleared here, so later checkPermission calls only
     * report the current grant state.
     */
    private boolean askOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true when all given permissions are granted. On the first miss it starts a request
     * and returns false. After that, askOnce stops further requests, and calls only report whether
     * all are granted.
     */
    public boolean checkPermission(PermissionEnum... permissions) {
        if (askOnce) {
            return PermissionUtils.isGranted(this, permissions);
        }
        boolean isAllPermissionGranted = false;

        isAllPermissionGranted = PermissionUtils.isGranted(this, permissions);
        Utils.log(this, false, "PermssionStatus", "Permission status is: " + isAllPermissionGranted);

        if (!isAllPermissionGranted) {
            askOnce = true;
            askRequiredPermission(permissions);
        }
        if (isAllPermissionGranted) {
            return true;
        }

        return isAllPermissionGranted;
    }

    private void askRequiredPermission(PermissionEnum... permissions) {
        PermissionManager.Builder().
                permission(permissions).
                askAgain(true).
                askAgainCallback(userResponse -> {
                    Utils.log(this, false, "PermssionStatus", "Show dialog.");
                    showDialog(userResponse, permissions);
                }).
                callback((allPermissionsGranted, somePermissionsDeniedForever) -> {
                    // The log list starts with a newline and puts each permission on its own line.
                    String perList = "\n";
                    for (PermissionEnum p : permissions) {
                        perList += p.toString() + "\n";
                    }
                    Utils.log(this, false, "PermssionStatus", perList + " allPermissionsGranted [" + allPermissionsGranted + "] somePermissionsDeniedForever [" + somePermissionsDeniedForever + "]");
                    Utils.showToastWhenTest(this, "PkgName", getPackageName());
                    // Runs for every outcome, including when allPermissionsGranted is true, and is
                    // posted to the UI thread.
                    runOnUiThread(() -> PermissionUtils.openApplicationSettings(getPackageName()));
                }).ask(this, null, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void result(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> foreverDenied, ArrayList<PermissionEnum> asked) {
        // Labels each permission with its list, in the order granted, denied, denied forever, then
        // asked; a permission present in two lists appears twice.
        List<String> listPermissions = new ArrayList<>();
        for (PermissionEnum per : granted) listPermissions.add(per.toString() + " [Granted]");
        for (PermissionEnum per : denied) listPermissions.add(per.toString() + " [Denied]");
        for (PermissionEnum per : foreverDenied)
            listPermissions.add(per.toString() + " [DeniedForever]");
        for (PermissionEnum per : asked) listPermissions.add(per.toString() + " [Asked]");

        String[] items = new String[listPermissions.size()];
        items = listPermissions.toArray(items);
    }

    private void showDialog(AskAgainCallback.UserResponse userResponse, PermissionEnum... permissions) {
        String msg = getString(R.string.msg_permission_line1) + "\n" + getString(R.string.msg_permission_line2);

        // Only BUTTON_POSITIVE acts; any other choice ends the flow with askOnce still set.
        ConfirmDialog.newInstance().showDialog(this, getString(R.string.title_permision_req), msg, (which, data) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    askRequiredPermission(permissions);
                }
        });
    }
}
