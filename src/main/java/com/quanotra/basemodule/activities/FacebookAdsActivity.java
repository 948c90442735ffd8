/*
 * Routes each ad request of a screen either to a Facebook helper object or to the AdMob code
 * inherited from AdMobAdsActivity, choosing for each ad kind by that kind's Facebook state field.
 * The four helpers are built in onCreate, and each one is handed this activity; list ads are
 * loaded here directly into nativeAdsManager. A show call that falls back to AdMob runs the AdMob
 * init first, so the AdMob ad exists even when the earlier init went to Facebook. destroyAll tears
 * down the AdMob ads first and then each helper.
 */
package com.quanotra.basemodule.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.quanotra.basemodule.fbads.FbBannerAds;
import com.quanotra.basemodule.fbads.FbFullScrAds;
import com.quanotra.basemodule.fbads.FbNativeAds;
import com.quanotra.basemodule.fbads.FbNativeBannerAds;

/**
 * Facebook Audience Network layer over the AdMob one: each ad call goes to the Facebook helpers,
 * or to AdMobAdsActivity (super) while that Facebook kind is failed (2) or blocked (3).
 */
public abstract class FacebookAdsActivity extends AdMobAdsActivity {
    /**
     * Number of ads asked of NativeAdsManager in one load for the list adapters.
     */
    private static final int NATIVE_LIST_ADS = 5;
    public boolean fullScrAdsDisplayOnBack;
    public NativeAdsManager nativeAdsManager;
    private FbBannerAds fbBannerAds;
    private FbFullScrAds fbFullScrAds;
    private FbNativeAds fbNativeAds;
    private FbNativeBannerAds fbNativeBannerAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, whose initBanner and initFullScrAd calls land here.
        fbBannerAds = new FbBannerAds(this);
        fbFullScrAds = new FbFullScrAds(this);
        fbNativeAds = new FbNativeAds(this);
        fbNativeBannerAds = new FbNativeBannerAds(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * True only for the two states that send a kind to AdMob; any other state, such as loading or
     * loaded, keeps that kind on Facebook.
     */
    private static boolean isFbOff(int state) {
        return state == AD_ERROR || state == AD_BLOCKED;
    }

    @Override
    public void initBanner() {
        if (isFbOff(fbInitBannerAdDone)) super.initBanner();
        else fbBannerAds.initBanner();
    }

    @Override
    public void showBanner() {
        // The Facebook state can turn off after initBanner has already gone to the Facebook
        // helper, so the AdMob banner is set up here before it is shown.
        if (isFbOff(fbInitBannerAdDone)) {
            super.initBanner();
            super.showBanner();
        } else fbBannerAds.showBanner();
    }

    @Override
    public void showBanner(int nativeViewId) {
        if (isFbOff(fbInitBannerAdDone)) {
            super.initBanner();
            super.showBanner(nativeViewId);
        } else fbBannerAds.showBanner(nativeViewId);
    }

    @Override
    public void initFullScrAd() {
        if (isFbOff(fbInitFullScrAdDone)) super.initFullScrAd();
        else fbFullScrAds.initFullScr();
    }

    @Override
    public void showFullScrAds(int showFullScrOnBackAfter) {
        if (isFbOff(fbInitFullScrAdDone)) {
            super.initFullScrAd();
            super.showFullScrAds(showFullScrOnBackAfter);
        } else fbFullScrAds.showFullScrAds(showFullScrOnBackAfter);
    }

    @Override
    public void showFullScrAdsOnBack() {
        if (isFbOff(fbInitFullScrAdDone)) {
            super.initFullScrAd();
            super.showFullScrAdsOnBack();
        } else fbFullScrAds.showFullScrOnBack();
    }

    @Override
    public void initNativeAd(int nativeViewId) {
        // Calls super.showNativeAd rather than showNativeAd, because this class's showNativeAd
        // leads back to initNativeAd and the unqualified call would recurse for ever while
        // Facebook is off.
        if (isFbOff(fbInitNativeAdDone)) super.showNativeAd((ViewGroup) findMyView(nativeViewId));
        else fbNativeAds.initNativeAd(nativeViewId);
    }

    @Override
    public void initNativeAd(ViewGroup linearLayout) {
        if (isFbOff(fbInitNativeAdDone)) super.showNativeAd(linearLayout);
        else fbNativeAds.initNativeAd(linearLayout);
    }

    /**
     * In this layer, showing a native ad and initialising one are the same step.
     */
    @Override
    public void showNativeAd(int nativeViewId) {
        initNativeAd(nativeViewId);
    }

    @Override
    public void showNativeAd(ViewGroup linearLayout) {
        initNativeAd(linearLayout);
    }

    @Override
    public void initNativeBanner(int nativeViewId) {
        if (isFbOff(fbInitNativeBannerDone)) super.initNativeBanner(nativeViewId);
        else fbNativeBannerAds.initNativeBanner(nativeViewId);
    }

    @Override
    public void initNativeBanner(ViewGroup linearLayout) {
        if (isFbOff(fbInitNativeBannerDone)) super.initNativeBanner(linearLayout);
        else fbNativeBannerAds.initNativeBanner(linearLayout);
    }

    @Override
    public void showNativeBanner(int nativeViewId) {
        initNativeBanner(nativeViewId);
    }

    /**
     * Loads the ads that list adapters (FbDemoAdapter) take from nativeAdsManager; the state goes
     * to fbInitRecyclerAdDone.
     */
    @Override
    public void initNativeListAd() {
        if (isFbOff(fbInitRecyclerAdDone)) {
            super.initNativeListAd();
            return;
        }
        // A load that is already running is left alone; a loaded or unset state starts a new load,
        // whose manager replaces nativeAdsManager.
        if (fbInitRecyclerAdDone == AD_LOADING) return;
        fbInitRecyclerAdDone = AD_LOADING;
        nativeAdsManager = new NativeAdsManager(this, getNativeAdId(), NATIVE_LIST_ADS);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                fbInitRecyclerAdDone = AD_LOADED;
            }

            @Override
            public void onAdError(AdError adError) {
                String message = adError.getErrorMessage();
                // A message ending in either blocked text marks the list ads blocked, and any
                // other error marks them failed; both states send later calls to AdMob.
                fbInitRecyclerAdDone = message.endsWith("Placement is blocked") || message.endsWith("Application is blocked") ? AD_BLOCKED : AD_ERROR;
            }
        });
        nativeAdsManager.loadAds();
    }

    @Override
    public void destroyAll() {
        super.destroyAll();
        fbBannerAds.destroy();
        fbFullScrAds.destroy();
        fbNativeAds.destroy();
        fbNativeBannerAds.destroy();
    }
}
