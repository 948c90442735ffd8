/*
 * Serves banner and interstitial ads from AdColony, handing each call to the parent class instead
 * when the matching admob flag is AD_ERROR. onCreate configures AdColony with the subclass's app
 * id and zones, then requests a banner and an interstitial; the listener classes store what
 * arrives, and the banner is added at the top or bottom. The interstitial and its options are
 * static, so they are shared across instances: the first request happens once until destroyAll
 * resets them, and onExpiring fetches replacements. Show calls bump a persisted counter and show
 * the ad when it hits the interval, behind a two-second loading dialog.
 */
package com.quanotra.basemodule.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.utils.Utils;

public abstract class AdColonyAdsActivity extends StartAppAdsActivity {

    /**
     * Subclasses supply the app id and two zone ids; the same zone ids are registered in configure
     * and used later in the banner and interstitial requests.
     */
    protected abstract String getAdColonyAppId();

    protected abstract String getZoneIdBanner();

    protected abstract String getZoneIdFullScr();

    /**
     * Set by the banner listener when a request fills; while it is non-null, initBanner sends no
     * new request.
     */
    protected AdColonyAdView mAdView;
    private ProgressDialog loadingAddingProgress;
    private boolean isNativeBannerAd;
    /**
     * Static, so a loaded interstitial outlives this activity and is seen by every instance until
     * resetAdForAdmob clears it.
     */
    private static AdColonyInterstitial mInterstitialAd;
    private static AdColonyAdOptions adOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // destroyAll compares this simple name against DESTROY_ACTIVIY_NAME with endsWith, so a
        // stored name ending in MainActivity matches a MainActivity subclass.
        DESTROY_ACTIVITY = this.getClass().getSimpleName();
        // AdColony needs configure before any request, so this comes ahead of initBanner and
        // initFullScrAd.
        initAdColonyAds();
        initBanner();
        initFullScrAd();
    }

    private void initAdColonyAds() {
        // Shows the container for the chosen position, so the banner added later by the listener
        // becomes visible.
        if (adPlacedOn == AdsLoader.AdPlacedOn.ON_BOTTOM)
            llBottom.setVisibility(View.VISIBLE);
        else if (adPlacedOn == AdsLoader.AdPlacedOn.ON_TOP)
            llTop.setVisibility(View.VISIBLE);

        String[] zoneIds = {getZoneIdBanner(), getZoneIdFullScr()};
        AdColony.configure(this, new AdColonyAppOptions(), getAdColonyAppId(), zoneIds);
    }

    @Override
    public void initBanner() {
        if (admobInitBannerAdDone == AD_ERROR) {
            super.initBanner();
            return;
        }
        if (mAdView == null) {
            try {
                // The answer arrives in AdColonyAdListner; until it fills, mAdView stays null, so
                // a repeat call sends another request.
                AdColony.requestAdView(getZoneIdBanner(), new AdColonyAdListner(), AdColonyAdSize.BANNER, new AdColonyAdOptions());
            } catch (RuntimeException e) {
                Utils.log(this, true, "AdBannerE", e.toString());
            }
        }
    }

    @Override
    public void showBanner() {
        // The banner is added when the AdColony request is filled
    }

    @Override
    public void initFullScrAd() {
        if (admobInitFullScrAdDone == AD_ERROR) {
            super.initFullScrAd();
            return;
        }
        try {
            // adOptions is static, so this first request happens once until destroyAll resets it;
            // later loads come from onExpiring.
            if (adOptions == null) {
                AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                        .setUserAge(26)
                        .setUserEducation("bachelors_degree")
                        .setUserGender("male");

                adOptions = new AdColonyAdOptions()
                        .setUserMetadata(metadata);

                requestInterstitial();
            }
        } catch (RuntimeException e) {
            Log.e("AdColony", "Fullscr loading error: " + e.getMessage());
        }
    }

    public void showFullScrAds(final int showFullScrAdsInt, boolean isResumeCalling) {
        // isResumeCalling is appended to the key, so the two cases keep separate counters, with
        // keys ending FULL_SCR_AFTERtrue and FULL_SCR_AFTERfalse.
        int i = AppStore.getIntAndIncrement(this, AdColonyAdsActivity.class.getName() + "FULL_SCR_AFTER" + isResumeCalling, 0);
        // With interval 3 the ad shows when the counter value is 0, 3, 6 and so on; interval 0
        // shows it on every call and skips the modulo.
        if (showFullScrAdsInt == 0 || i % showFullScrAdsInt == 0) {
            showFullScr();
        }
    }

    @Override
    public void showFullScrAds(final int showFullScrAdsInt) {
        if (admobInitFullScrAdDone == AD_ERROR) {
            super.showFullScrAds(showFullScrAdsInt);
            return;
        }
        // initFullScrAd only sends a request when adOptions is null, so this reloads after a reset
        // and otherwise does nothing.
        initFullScrAd();
        int i = AppStore.getIntAndIncrement(this, AdColonyAdsActivity.class.getName() + "FULL_SCR_AFTER", 0);
        if (showFullScrAdsInt == 0 || i % showFullScrAdsInt == 0) {
            showFullScr();
        }
    }

    private void showFullScr() {
        // An earlier loading dialog is closed first so that only one stays open; its listener is
        // dropped, so only the new dialog shows the ad.
        if (loadingAddingProgress != null && loadingAddingProgress.isShowing()) {
            try {
                loadingAddingProgress.setOnDismissListener(null);
                loadingAddingProgress.dismiss();
            } catch (RuntimeException ignore) {
            }
            loadingAddingProgress = null;
        }
        // The dialog path needs an unexpired interstitial and showFullScrAdOnBack false; otherwise
        // the ad shows at once, without a dialog, when showFullScrAdOnStart is set.
        if (mInterstitialAd != null && !mInterstitialAd.isExpired() && !showFullScrAdOnBack) {
            loadingAddingProgress = ProgressDialog.show(this, "", "Full Screen Ads Loading...", true);
            loadingAddingProgress.setCancelable(false);
            // Dismiss the dialog after a short delay; the dismissal shows the ad
            Runnable r = () -> {
                try {
                    if (loadingAddingProgress.isShowing())
                        loadingAddingProgress.dismiss();
                } catch (RuntimeException ignore) {
                }
            };
            new Handler().postDelayed(r, 2000L);
            // Show the interstitial once the dialog is dismissed
            loadingAddingProgress.setOnDismissListener((dialog) -> {
                try {
                    if (loadingAddingProgress.isShowing())
                        loadingAddingProgress.dismiss();
                } catch (RuntimeException ignore) {
                }
                mInterstitialAd.show();
            });
        } else if (showFullScrAdOnStart && mInterstitialAd != null && !mInterstitialAd.isExpired())
            mInterstitialAd.show();
    }

    @Override
    public void showFullScrAdsOnBack() {
        // On back, only the parent's ad runs, and only in fallback mode; otherwise nothing
        // happens.
        if (admobInitFullScrAdDone == AD_ERROR) super.showFullScrAdsOnBack();
    }

    @Override
    public void initNativeBanner(int size) {
    }

    @Override
    public void initNativeListAd() {
    }

    private void showNativeAd(ViewGroup viewGroup, AdsLoader.AdPlacedOn adPlacedOnViaVariable) {
    }

    @Override
    public void showNativeAd(ViewGroup viewGroup) {
        showNativeAd(viewGroup, AdsLoader.AdPlacedOn.NONE);
    }

    @Override
    public void showNativeAd(int layoutIds) {
        LinearLayout viewGroup = super.findMyView(layoutIds);
        if (viewGroup == null) return;
        showNativeAd(viewGroup, AdsLoader.AdPlacedOn.NONE);
    }

    /**
     * Hides the banner and drops the reference so the next initBanner requests a new one; unlike
     * resetAdForAdmob, this does not destroy the view.
     */
    public void removeAdView() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }
    }

    private class AdColonyAdListner extends AdColonyAdViewListener {
        @Override
        public void onRequestFilled(AdColonyAdView adView) {
            // Storing the view stops initBanner from requesting again before the view is placed at
            // adPlacedOn.
            mAdView = adView;
            addViewOnTopOrBottom(mAdView, adPlacedOn,true);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone adColonyZone) {
            // ad request was not filled
            Log.d("AdColony", "No fill: " + adColonyZone.toString());
        }
    }

    @Override
    public void onResume() {
        if (mInterstitialAd != null && mInterstitialAd.isExpired()) {
        }
        if (admobInitFullScrAdDone != AD_ERROR) {
            // Checked before super.onResume, so resumeOnceDone still holds its value from before
            // this resume.
            if (!resumeOnceDone && showFullScrAdOnStart)
                showFullScrAds(showFullScreenOnStartAfter);
        }
        super.onResume();
    }

    @Override
    public void destroyAll() {
        super.destroyAll();
        // A null name, or one that does not end with this class's simple name, leaves the AdColony
        // state in place.
        if (DESTROY_ACTIVIY_NAME != null && DESTROY_ACTIVIY_NAME.endsWith(DESTROY_ACTIVITY))
            resetAdForAdmob(-1);
    }

    private void resetAdForAdmob(int resetState) {
        // destroyAll passes -1, which is written into all five admob flags.
        admobInitBannerAdDone = resetState;
        admobInitFullScrAdDone = resetState;
        admobInitNativeAdDone = resetState;
        admobInitRecyclerAdDone = resetState;
        admobInitNativeBannerDone = resetState;
        if (mAdView != null) {
            try {
                mAdView.destroy();
                mAdView = null;
            } catch (RuntimeException ignore) {
            }
        }
        if (mInterstitialAd != null) {
            try {
                mInterstitialAd.destroy();
                // The field is nulled only if destroy returns normally; if it throws, the old
                // reference stays.
                mInterstitialAd = null;
            } catch (RuntimeException ignore) {
            }
        }
        // With adOptions null, the next initFullScrAd builds new options and sends a fresh
        // request.
        adOptions = null;
    }

    private class AdColonyFullScrListner extends AdColonyInterstitialListener {
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            Log.d("AdColony", "FullScr ads loaded");
            // Stored in the static field, so whichever instance shows next uses this ad.
            mInterstitialAd = adColonyInterstitial;
        }

        @Override
        public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
            // Asks for a replacement with the same static options; after a reset, adOptions is
            // null and requestInterstitial sends nothing.
            requestInterstitial();
        }

        @Override
        public void onRequestNotFilled(AdColonyZone adColonyZone) {
            Log.d("AdColony", "No FullScr fill: " + adColonyZone.getRewardName());
        }

        @Override
        public void onClicked(AdColonyInterstitial adColonyInterstitial) {

        }

        @Override
        public void onClosed(AdColonyInterstitial adColonyInterstitial) {

        }

        @Override
        public void onOpened(AdColonyInterstitial adColonyInterstitial) {

        }
    }

    private void requestInterstitial() {
        // When a location is known, it is added to the metadata held in adOptions, so this and
        // later requests carry it.
        if (mCurrentLocation != null) {
            if (adOptions != null)
                adOptions.setUserMetadata(adOptions.getUserMetadata().setUserLocation(mCurrentLocation));
        }
        // Requests only go out while adOptions is set, that is between initFullScrAd and the next
        // reset.
        if (adOptions != null)
            AdColony.requestInterstitial(getZoneIdFullScr(), new AdColonyFullScrListner(), adOptions);
    }
}
