/*
 * Process-wide entry point that tags each request and passes it to MyApplicatoin's queue.
 */
package com.quanotra.basemodule.utils;

import android.content.Context;

import com.android.volley.Request;
import com.quanotra.basemodule.MyApplicatoin;

/**
 * Hands requests on to the application's one Volley queue.
 */
public class VolleyServiceManager {
    private static final String TAG = VolleyServiceManager.class.getSimpleName();
    private static VolleyServiceManager mInstance;
    private final MyApplicatoin application;

    private VolleyServiceManager(Context context) {
        // The app's Application class must be MyApplicatoin, or this cast throws a
        // ClassCastException.
        application = (MyApplicatoin) context.getApplicationContext();
    }

    public static synchronized VolleyServiceManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyServiceManager(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Every request gets the tag "VolleyServiceManager", so all of them can be found by that
        // tag.
        application.addToRequestQueue(request, TAG);
    }
}
