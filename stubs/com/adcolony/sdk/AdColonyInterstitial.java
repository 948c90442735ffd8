// Stand-in for the AdColony SDK: a filled interstitial that can be shown once, not the real SDK.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    /** Reports opened, closed and then expiring; a shown ad is expired. */
    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        handler.post(() -> {
            listener.onOpened(this);
            listener.onClosed(this);
            listener.onExpiring(this);
        });
        return true;
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        expired = true;
        return true;
    }
}
