/*
 * Keeps one process-wide instance that reads and writes the FCM device token in a private
 * preferences file.
 */
package com.quanotra.basemodule.fcmservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the FCM device token in its own preferences file.
 */
public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "fcm_pref";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static SharedPrefManager mInstance;
    private final SharedPreferences sharedPreferences;

    private SharedPrefManager(Context context) {
        // The application context is held, so the cached instance keeps no activity alive; only
        // the first caller's context is ever used.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public void saveDeviceToken(String token) {
        // apply writes to disk in the background, but a read made right after it already sees the
        // new value.
        sharedPreferences.edit().putString(KEY_DEVICE_TOKEN, token).apply();
    }

    /**
     * Null when no token has been stored.
     */
    public String getDeviceTokenString() {
        return sharedPreferences.getString(KEY_DEVICE_TOKEN, null);
    }
}
