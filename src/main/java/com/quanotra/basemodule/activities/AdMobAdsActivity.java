/*
 * Serves AdMob banner, interstitial and native ads for screens built on MainActivity, and hands
 * each ad type to the superclass implementation once its status field reads AD_ERROR. onCreate
 * configures the SDK and test devices, then builds the banner and starts loading the interstitial.
 * Ad listeners then write load results into status fields such as admobInitFullScrAdDone, and they
 * attach loaded views through addViewOnTopOrBottom. Full-screen display is throttled by counters
 * kept in AppStore, and the lifecycle callbacks pause, resume and destroy the banner and the
 * static native view.
 */
package com.quanotra.basemodule.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.nativead.AdvanceNativeAdUtils;
import com.quanotra.basemodule.utils.GetDeviceAdvertTestId;
import com.quanotra.basemodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses provide the ad unit ids read here (getBannerAdId, getFullScrAdId, getNativeAdId)
 * through the class hierarchy; every request is built by getAdRequest.
 */
public abstract class AdMobAdsActivity extends MainActivity {

    /**
     * Static, so the reference outlives any one screen; the lifecycle callbacks act on it only
     * when non-null, and removeAdView hides it and clears it.
     */
    private static NativeExpressAdView nativeAdView;
    private static NativeExpressAdView nativeAdView1;
    protected AdView mAdView;
    /**
     * The two-argument showFullScrAds and showFullScr read this without a null check, so
     * initFullScrAd must have run first; onCreate runs it.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Progress dialog shown for up to two seconds before the interstitial; showFullScr dismisses
     * any earlier dialog before creating a new one.
     */
    private ProgressDialog loadingAddingProgress;
    /**
     * Set only by showFullScrAdsOnBack and never cleared in this class, so after the first
     * back-press request every later showFullScr skips the dialog path.
     */
    private boolean fullScrAdsDisplayOnBack;
    private boolean isNativeBannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DESTROY_ACTIVITY is static, so it holds the simple name of the most recently created
        // screen; destroyAll compares it with DESTROY_ACTIVIY_NAME.
        AdMobAdsActivity.DESTROY_ACTIVITY = AdMobAdsActivity.this.getClass().getSimpleName();
        // The SDK request configuration is set first so the test-device list already applies when
        // the banner and interstitial requests below are built.
        initAdmobAds();
        initBanner();
        initFullScrAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initAdmobAds() {
        // Only the strip matching adPlacedOn is made visible; for NONE neither strip is shown.
        if (adPlacedOn == AdsLoader.AdPlacedOn.ON_BOTTOM) {
            llBottom.setVisibility(View.VISIBLE);
        } else if (adPlacedOn == AdsLoader.AdPlacedOn.ON_TOP) {
            llTop.setVisibility(View.VISIBLE);
        }
        // Initialization completion is not awaited, and the listener does nothing, so the ad
        // requests in onCreate follow at once.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // signing hash key that marks a developer build
        String hashKey = getPackageName().startsWith("com.quanotra") ? "z7jLFCmhsXQb9e05yfd1tBQ/Kso=" : "kMSRmABrC7Zl/SerPYuIzSHLU1Q=";
        String keyHash = Utils.getSigningHashKey(this);
        Utils.log(this, false, "HashKey", keyHash, false);

        // When this boolean resource is true, the first constant is compared regardless of package
        // name.
        boolean isDevActive = this.getResources().getBoolean(R.bool.is_tablet);
        hashKey = isDevActive ? "z7jLFCmhsXQb9e05yfd1tBQ/Kso=".trim() : hashKey.trim();
        boolean isDeviceTest = false;
        // A null signing hash leaves isDeviceTest false; otherwise the trimmed hash must match the
        // chosen constant, ignoring case.
        if (keyHash != null) {
            isDeviceTest = hashKey.equalsIgnoreCase(keyHash.trim());
        }
        String deviceId = GetDeviceAdvertTestId.getAdvertId(this).getAdvertTestId();
        // A known advertising test id also marks the device as a test device, even when the hash
        // check failed.
        if (deviceId != null && GetDeviceAdvertTestId.listAdvertIds.contains(deviceId)) {
            isDeviceTest = true;
        }
        List<String> testDeviceIds = new ArrayList<>();
        String testDeviceId;
        // One of three ids is chosen from isDeviceTest and isDevActive; the list always gets the
        // three fixed ids below too, so with isDeviceTest true and isDevActive false the same id
        // appears twice.
        if (isDeviceTest) {
            if (isDevActive) {
                testDeviceId = "EABDF6B9F32306BCC4E93C603C1ABFDB";
            } else {
                testDeviceId = "95BFAC9D1A6C3F05DE900F5F586EAA11";
            }
        } else {
            testDeviceId = "D561F60C63169BE7F4D010336CDC995D";
        }
        testDeviceIds.add(testDeviceId);
        testDeviceIds.add("95BFAC9D1A6C3F05DE900F5F586EAA11");
        testDeviceIds.add("f9acc85e-8c9e-4e89-a9fd-cdb1509f9d02");
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

    }

    // show banner ad
    @Override
    public void initBanner() {
        // AD_ERROR means the AdMob banner failed earlier, so the base class serves the banner
        // instead.
        if (admobInitBannerAdDone == AD_ERROR) {
            super.initBanner();
            return;
        }
        // At most one AdView exists per screen; a new one is built only after removeAdView clears
        // the field, so the calls from BannerAdListener.onAdClicked do nothing while a banner is
        // held.
        if (mAdView == null) {
            try {
                // Set the adSize and adUnitId for the AdView.
                mAdView = new AdView(this);
                FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adsParams.gravity = Gravity.CENTER;
                // Five dp converted to pixels, used as both the top and bottom margin.
                int buttonPadding = (int) Utils.convertDpToPixel(5, this);
                adsParams.setMargins(0, buttonPadding, 0, buttonPadding);
                mAdView.setLayoutParams(adsParams);
                // Size and unit id are set before loadAd, since AdView needs both to load.
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(getBannerAdId());
                mAdView.setAdListener(new BannerAdListener());
                mAdView.loadAd(getAdRequest());
            } catch (Throwable e) {
                Utils.log(this, true, "AdBannerE", e.toString());
            }
        }

    }

    @Override
    public void showBanner() {

        if (admobInitBannerAdDone == AD_ERROR || mAdView == null) {
            return;
        }
        if (mAdView.isLoading()) {
        }
    }

    @Override
    public void initFullScrAd() {

        // The interstitial is static, so one instance is shared by every subclass. It is built
        // once on the application context, and later calls only reload it; its listener is bound
        // to the screen that calls this last, so no finished screen is kept or called.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId(getFullScrAdId());
        }
        mInterstitialAd.setAdListener(new AdFullScreenListener(mInterstitialAd));

        // Skipping when an ad is already loaded or loading avoids a duplicate request from the
        // repeated calls in onCreate and onAdClosed.
        if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()) {
            mInterstitialAd.loadAd(getAdRequest());
        }
    }

    /**
     * The counter key ends with the check value, so true and false calls keep separate counts,
     * apart from the one used by the one-argument version.
     */
    public void showFullScrAds(int showFullScrOnBackAfter, boolean check) {
        int fullsScrCheckOnBack = AppStore.getIntAndIncrement(this, AdMobAdsActivity.class.getName() + "FULL_SCR_AFTER" + check, 0);
        Log.d("ShowFullScrThread", "" + fullsScrCheckOnBack + " & " + (fullsScrCheckOnBack % (showFullScrOnBackAfter <= 0 ? 1 : showFullScrOnBackAfter)) + " & " + mInterstitialAd.isLoaded());
        // Zero shows on every call, and the short-circuit avoids division by zero; with 3, the ad
        // shows when the returned count is 0, 3, 6 and so on.
        if (showFullScrOnBackAfter == 0 || fullsScrCheckOnBack % showFullScrOnBackAfter == 0) {
            showFullScr();
        }
    }

    @Override
    public void showFullScrAds(int showFullScrOnBackAfter) {
        // AD_ERROR means the AdMob interstitial failed to load, so the base class takes over.
        if (admobInitFullScrAdDone == AD_ERROR) {
            super.showFullScrAds(showFullScrOnBackAfter);
            return;
        }
        // Builds the shared interstitial if no screen has done so yet, so the reads below are not
        // on null.
        if (mInterstitialAd == null) {
            initFullScrAd();
        }
        // This key has no suffix, so all one-argument calls from any screen share one persisted
        // count.
        int fullsScrCheckOnBack = AppStore.getIntAndIncrement(this, AdMobAdsActivity.class.getName() + "FULL_SCR_AFTER", 0);
        Log.d("ShowFullScr", "" + fullsScrCheckOnBack + " & " + (fullsScrCheckOnBack % (showFullScrOnBackAfter <= 0 ? 1 : showFullScrOnBackAfter)) + " & " + mInterstitialAd.isLoaded());
        if (showFullScrOnBackAfter == 0 || fullsScrCheckOnBack % showFullScrOnBackAfter == 0) {
            showFullScr();
        }

    }

    private void showFullScr() {
        // Clears a leftover dialog so two dialogs are never stacked.
        if (loadingAddingProgress != null && loadingAddingProgress.isShowing()) {
            try {
                loadingAddingProgress.dismiss();
            } catch (RuntimeException e) {
            }
            loadingAddingProgress = null;
        }
        // In the normal path the ad is shown from the dismiss listener, after the two-second
        // handler closes the dialog, so the user sees the loading text first.
        if (mInterstitialAd.isLoaded() && !fullScrAdsDisplayOnBack) {
            loadingAddingProgress = ProgressDialog.show(this, "", "Full Screen Ads Loading...", true);
            loadingAddingProgress.setCancelable(false);
            // To dismiss the dialog
            Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        if (loadingAddingProgress.isShowing()) {
                            loadingAddingProgress.dismiss();
                        }
                    } catch (RuntimeException e) {
                    }
                }
            };

            // new Handler() binds to the calling thread's looper, so this must run on the main
            // thread.
            new Handler().postDelayed(progressRunnable, 2 * 1000);

            loadingAddingProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        if (loadingAddingProgress.isShowing()) {
                            loadingAddingProgress.dismiss();
                        }
                    } catch (RuntimeException e) {
                    }
                    // Runs on any dismissal, including the one from the handler above.
                    mInterstitialAd.show();
                }
            });
        } else {
            // In back mode, or when nothing is loaded, the ad is shown at once, but only while
            // showFullScrAdOnStart is set.
            if (showFullScrAdOnStart) {
                mInterstitialAd.show();
            }
        }
    }

    @Override
    public void showFullScrAdsOnBack() {
        if (admobInitFullScrAdDone == AD_ERROR) {
            super.showFullScrAdsOnBack();
            return;
        }
        if (showFullScrAdOnBack) {
            // Set before the call so showFullScr takes the direct path without the dialog.
            fullScrAdsDisplayOnBack = true;
            showFullScrAds(showFullScrOnBackAfter);
        }
    }

    /**
     * Native ad flow: a loaded ad is inflated and filled, then either put in the container (NONE)
     * or attached to the top or bottom strip; with NONE and a null container it is dropped.
     */
    private void showNativeAd(ViewGroup viewGroup, AdsLoader.AdPlacedOn adPlacedOn) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getNativeAdId());
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        UnifiedNativeAdView adsView = AdvanceNativeAdUtils.inflateNativeAppInstallAd(AdMobAdsActivity.this, null).itemView.findViewById(R.id.unifiedNativeAdView);
                        AdvanceNativeAdUtils.populateAppInstallAdView(unifiedNativeAd, adsView);
                        if (viewGroup != null && adPlacedOn == AdsLoader.AdPlacedOn.NONE) {
                            viewGroup.removeAllViews();
                            viewGroup.addView(adsView);
                        } else if (adPlacedOn != AdsLoader.AdPlacedOn.NONE) {
                            addViewOnTopOrBottom(adsView, adPlacedOn, true);
                        }
                    }
                });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // This loader is not kept; the one that loads is built below, after the failure listener
        // is attached.
        builder.build();

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure, the native state is marked AD_ERROR and the same container is handed
                // to the base class implementation.
                admobInitNativeAdDone = AD_ERROR;
                Utils.log(AdMobAdsActivity.this, true, "AdmobNativeAdE", ("Failed to load layout_banner_facebook.xml ad: "
                        + loadAdError.getCode()));
                // The superclass receives only the container; the placement is not passed on.
                AdMobAdsActivity.super.showNativeAd(viewGroup);
            }
        }).build().loadAd(getAdRequest());
    }

    @Override
    public void showNativeAd(int nativeViewId) {
        // findMyView returning null means the layout lacks that id, so nothing is requested.
        LinearLayout ll = AdMobAdsActivity.super.findMyView(nativeViewId);
        if (ll == null) {
            return;
        }
        showNativeAd(ll, AdsLoader.AdPlacedOn.NONE);
    }

    @Override
    public void showNativeAd(ViewGroup linearLayout) {
        showNativeAd(linearLayout, AdsLoader.AdPlacedOn.NONE);
    }

    /**
     * After this call the lifecycle callbacks skip the cleared views, and the next initBanner
     * builds a fresh banner.
     */
    public void removeAdView() {
        if (nativeAdView != null) {
            nativeAdView.setVisibility(View.GONE);
            nativeAdView = null;
        }
        if (nativeAdView1 != null) {
            nativeAdView1.setVisibility(View.GONE);
            nativeAdView1 = null;
        }

        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }
    }

    @Override
    public void onResume() {

        // Failures while resuming ad views are ignored so the screen still resumes.
        try {
            if (nativeAdView != null) {
                nativeAdView.resume();
            }

            if (mAdView != null) {
                mAdView.resume();
            }
        } catch (Exception e) {
        }

        // Start-of-screen interstitial is tried only while resumeOnceDone is false and AdMob has
        // not failed, and before super.onResume runs.
        if (!resumeOnceDone) {
            if (admobInitFullScrAdDone != AD_ERROR) {
                if (showFullScrAdOnStart) {
                    showFullScrAds(showFullScreenOnStartAfter);
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Views are paused after the superclass pause; any exception is ignored.
        try {
            if (nativeAdView != null) {
                nativeAdView.pause();

            }

            if (mAdView != null) {
                mAdView.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are destroyed after the superclass cleanup; any exception is ignored.
        try {
            if (nativeAdView != null) {
                nativeAdView.destroy();
            }

            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Banner, interstitial and native requests in this class all come from here, so overriding it
     * changes all of them.
     */
    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void destroyAll() {
        super.destroyAll();
        // A null DESTROY_ACTIVIY_NAME skips the reset; otherwise all five AdMob status fields
        // become -1 when that name ends with the last recorded screen name.
        if (AdMobAdsActivity.DESTROY_ACTIVIY_NAME != null && AdMobAdsActivity.DESTROY_ACTIVIY_NAME.endsWith(AdMobAdsActivity.DESTROY_ACTIVITY)) {
            resetAdForAdmob(-1);
        }
    }

    /**
     * Writes one value to every AdMob status field, replacing any AD_ERROR or AD_LOADED mark.
     */
    private void resetAdForAdmob(int value) {
        admobInitBannerAdDone = value;
        admobInitFullScrAdDone = value;
        admobInitNativeAdDone = value;
        admobInitRecyclerAdDone = value;
        admobInitNativeBannerDone = value;
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        // Width in dp; for example 1080 pixels at density 2.625 gives 411, which sizes the
        // anchored adaptive banner for the current orientation.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * These overrides are empty, so for an AdMob screen these calls neither load an ad nor reach
     * the superclass versions.
     */
    @Override
    public void initNativeAd(ViewGroup linearLayout) {
    }

    @Override
    public void initNativeAd(int nativeViewId) {

    }

    @Override
    public void initNativeListAd() {

    }

    @Override
    public void initNativeBanner(ViewGroup linearLayout) {

    }

    @Override
    public void initNativeBanner(int nativeViewId) {

    }

    @Override
    public void showBanner(int nativeViewId) {

    }

    @Override
    public void showNativeBanner() {

    }

    @Override
    public void showNativeBanner(int nativeViewId) {

    }

    /**
     * Interstitial listener that records the load result and starts the next load or the
     * superclass fallback.
     */
    private class AdFullScreenListener extends AdListener {
        private InterstitialAd interstitialAd;

        public AdFullScreenListener(InterstitialAd interstitialAd) {
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // AD_LOADED records that an AdMob interstitial is ready.
            admobInitFullScrAdDone = AD_LOADED;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Closing the ad starts loading the next one, so a later show has a fresh ad.
            initFullScrAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // Marking the failure AD_ERROR makes later show calls go to the base class, which is
            // asked to load its own full-screen ad.
            admobInitFullScrAdDone = AD_ERROR;
            // The label is used only in the log message; unlisted codes give "FS-Unknown error".
            int errorCode = loadAdError.getCode();
            String error = "FS-";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    error = error + "Internal Error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    error = error + "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    error = error + "Network error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    error = error + "No Fill";
                    break;
                default:
                    error = error + "Unknown error";
                    break;

            }
            AdMobAdsActivity.super.initFullScrAd();
            Utils.log(AdMobAdsActivity.this, true, "FullScrAdsE", error + " error code: " + errorCode, true);
        }
    }

    /**
     * Banner listener that attaches the banner once it loads and switches to the superclass after
     * a failure.
     */
    private class BannerAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (mAdView != null) {
                // View attachment and layout calls are posted to the UI thread.
                AdMobAdsActivity.this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                AdMobAdsActivity.this.addViewOnTopOrBottom(mAdView, adPlacedOn, true);
                                mAdView.postInvalidate();
                                mAdView.requestLayout();
                            }
                        }
                );
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            int errorCode = loadAdError.getCode();
            // Banner errors use the same "FS-" prefix; unlisted codes leave it as just "FS-".
            String error = "FS-";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    error = error + "Internal Error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    error = error + "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    error = error + "Network error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    error = error + "No Fill";
                    break;
                default:
                    error = error + "";
                    break;


            }
            // After this, the next initBanner call delegates to the superclass; the failed view is
            // hidden below but kept in mAdView.
            StartAppAdsActivity.admobInitBannerAdDone = StartAppAdsActivity.AD_ERROR;
            Utils.log(AdMobAdsActivity.this, true, "BannerE", error + " error code: " + errorCode, true);
            super.onAdFailedToLoad(loadAdError);

            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // While mAdView is still set, this call does not request another banner.
            initBanner();
        }
    }
}
