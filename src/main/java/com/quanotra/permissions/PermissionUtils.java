package com.quanotra.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Check if the received permission is given or not
     *
     * @param context    Application Context
     * @param permission Permission you want to check
     * @return true if it is given anyway
     */
    public static boolean isGranted(Context context, PermissionEnum permission) {
        // Below M, permissions are granted at install time, so this always returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(context, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if the received permissions are given or not
     *
     * @param context     Application Context
     * @param permissions Permissions you want to check
     * @return true if it is given anyway
     */
    public static boolean isGranted(Context context, PermissionEnum... permissions) {
        // With no permissions passed, the loop is skipped and the result is true.
        for (PermissionEnum permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return an intent to open the command of settings in order to give to your
     * app the permissions.
     *
     * @param mPackageName Package of the application (i.e. "com.myapp")
     * @return intent useful to create a startActivityForResult
     */
    public static Intent openApplicationSettings(String mPackageName) {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen needs a "package:" URI naming the app, for example
        // "package:com.myapp".
        appSettingsIntent.setData(Uri.parse("package:" + mPackageName));
        return appSettingsIntent;
    }
    /**
     * Open the native "application settings" screen, let the user control has permissions
     * in a easy way.
     *
     * @param mContext     Context used to start the settings screen
     * @param mPackageName Package of the application (i.e. "com.myapp")
     */
    public static void openApplicationSettings(Context mContext, String mPackageName) {
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so pass an Activity context.
        mContext.startActivity(openApplicationSettings(mPackageName));
    }
}
