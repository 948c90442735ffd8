// Stand-in for the Google Mobile Ads SDK: a loaded native ad with simple texts, not the real SDK.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final int number;
    private final NativeAd.Image icon = new NativeAd.Image(new ColorDrawable(Color.rgb(66, 133, 244)));

    /** number tells apart the ads of one request, counting from 1. */
    public UnifiedNativeAd(String adUnitId, int number) {
        this.adUnitId = adUnitId;
        this.number = number;
    }

    public String getHeadline() {
        return "Test ad " + number;
    }

    public String getBody() {
        return "Native ad " + number + " for " + adUnitId;
    }

    public String getCallToAction() {
        return "Install";
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "Google Play";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public String getAdvertiser() {
        return "Test advertiser";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
