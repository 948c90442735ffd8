/*
 * Declares the operations each ad-network screen implements to load and show its banner,
 * full-screen, native banner, native list and native ads, plus destroyAll.
 */
package com.quanotra.basemodule.activities;

import android.view.ViewGroup;

public interface AdsLoader {

    void initBanner();

    void showBanner(int nativeViewId);

    void showBanner();

    void initFullScrAd();

    void showFullScrAds(int showFullScrOnBackAfter);

    void showFullScrAdsOnBack();

    void initNativeBanner(ViewGroup linearLayout);

    void initNativeBanner(int nativeViewId);

    void showNativeBanner();

    void showNativeBanner(int nativeViewId);

    void initNativeListAd();

    void initNativeAd(ViewGroup linearLayout);

    void initNativeAd(int nativeViewId);

    void showNativeAd(int nativeViewId);

    void showNativeAd(ViewGroup linearLayout);

    void destroyAll();

    /**
     * NONE means the ad goes into a supplied container instead of a top or bottom strip.
     */
    public enum AdPlacedOn {ON_TOP, ON_BOTTOM, NONE;}
}
