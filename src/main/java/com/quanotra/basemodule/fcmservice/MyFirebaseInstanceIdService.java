/*
 * Keeps the newest FCM registration token: Firebase calls onNewToken when it issues or refreshes
 * one, and the token is logged and saved through SharedPrefManager, where FCMDemo.register reads
 * it.
 */
package com.quanotra.basemodule.fcmservice;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {
    private static final String LOG_TAG = "MyFirebaseIdService";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        Log.d(LOG_TAG, "Refreshed token: " + s);

        storeToken(s);
    }


    private void storeToken(String token) {
        SharedPrefManager.getInstance(getApplicationContext()).saveDeviceToken(token);
    }
}
