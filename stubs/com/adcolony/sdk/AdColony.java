// Stand-in for the AdColony SDK: zone set-up and ad requests filled a moment later, not the real SDK.
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final Set<String> zoneIds = new HashSet<>();
    private static Context appContext;

    private AdColony() {
    }

    /** Records the zones later requests may use; false when the activity or app id is missing. */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null || appId.isEmpty()) {
            return false;
        }
        appContext = activity.getApplicationContext();
        AdColony.zoneIds.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size,
                                        AdColonyAdOptions options) {
        boolean configured = isConfigured(zoneId);
        // A configured zone is always filled on a later main-looper turn with no network request,
        // while the real AdColony SDK fetches the ad and can report no fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configured) {
                listener.onRequestFilled(new AdColonyAdView(appContext, size));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return configured;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        boolean configured = isConfigured(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configured) {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return configured;
    }

    private static boolean isConfigured(String zoneId) {
        return zoneId != null && !zoneId.isEmpty() && zoneIds.contains(zoneId);
    }
}
