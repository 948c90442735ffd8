// Stand-in for the Facebook Audience Network SDK: the load that the interstitial and native ads share, not the real SDK.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Loads a moment after loadAd; not loaded (invalidated) until then, and again once destroyed. */
abstract class LoadableAd<L extends AdListener> implements Ad {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    L listener;
    boolean loaded;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfig<L> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    public void loadAd(LoadConfig<L> config) {
        listener = config.listener;
        loaded = false;
        handler.post(() -> {
            AdError error = AdError.checkPlacement(placementId);
            loaded = error == null;
            AdError.tell(this, listener, error);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        return !loaded;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        listener = null;
    }
}
