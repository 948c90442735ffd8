package com.quanotra.basemodule.fbads;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a Facebook native banner into a view inflated from fb_native_banner. State is shared
 * through the static StartAppAdsActivity.fbInitNativeBannerDone. The value -1 set by
 * destroyAndInit lets loading start again.
 */
public class FbNativeBannerAds {
    private static final String TAG = "FbAdsNativeBanner";


    private NativeBannerAd mNativeBannerAd;
    private LinearLayout mAdView;
    private FacebookAdsActivity mContext;
    private boolean mUseImageView = false;
    private NativeAdLayout mNativeAdLayout;
    private LinearLayout mAdChoicesContainer;
    private boolean isAdViewAdded, reloadedOnError;

    public FbNativeBannerAds(FacebookAdsActivity context) {
        this(context, false);
    }

    public FbNativeBannerAds(FacebookAdsActivity context, boolean useImageView) {
        mContext = context;
        mUseImageView = useImageView;
    }

    public void initNativeBanner(int adsPlaceHolderId) {
        NativeAdLayout nativeAdLayoutTemp = mContext.findMyView(adsPlaceHolderId);
        if (nativeAdLayoutTemp == null) {
            Utils.showLogAndMsg(mContext, TAG, "Could not found place holder by res id: " + adsPlaceHolderId, false);
        } else {
            initNativeBanner(nativeAdLayoutTemp);
        }
    }

    public void initNativeBanner(ViewGroup adsPlaceHolder) {
        if (mContext.isAppInBackGround()) return;
        // States: 3 blocked, 2 failed, 1 loaded, 0 loading
        if (StartAppAdsActivity.fbInitNativeBannerDone == StartAppAdsActivity.AD_BLOCKED
                ||
                StartAppAdsActivity.fbInitNativeBannerDone == StartAppAdsActivity.AD_ERROR
                || StartAppAdsActivity.fbInitNativeBannerDone == StartAppAdsActivity.AD_LOADING
        ) {
            // Blocked, failed or loading means no request. Only AD_LOADED or a reset value such as
            // -1 gets past.
            return;
        }

        // The placeholder must be a NativeAdLayout. This cast sits outside the try block, so a
        // wrong type throws to the caller.
        mNativeAdLayout = (NativeAdLayout) adsPlaceHolder;
        // Inflate the native banner view once; reloads fill the view already in the placeholder
        if (mAdView == null) {
            mAdView =
                    (LinearLayout)
                            mContext.getLayoutInflater()
                                    .inflate(R.layout.fb_native_banner, mNativeAdLayout, false);
        }
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        try {
            // An existing ad object is reused for reloads. The state drops to AD_LOADING only when
            // a new ad is created, so a reload from AD_LOADED keeps AD_LOADED until its callback.
            if (mNativeBannerAd == null) {
                StartAppAdsActivity.fbInitNativeBannerDone = StartAppAdsActivity.AD_LOADING;
                mNativeBannerAd = new NativeBannerAd(mContext, mContext.getFbNativeBannerId());
            }
            mNativeBannerAd.loadAd(
                    mNativeBannerAd.buildLoadAdConfig()
                            .withAdListener(new NativeBannerAdListner())
                            .build());
        } catch (Exception e) {
            Utils.showLogAndMsg(mContext, TAG, "Native banner initialize error: " + e.getMessage(), true);
        }
    }

    /**
     * mUseImageView decides whether the icon is bound to the ImageView or the MediaView. The other
     * one is hidden.
     */
    private void inflateAd() {
        TextView nativeAdTitle = mAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = mAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = mAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = mAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(mNativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                mNativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(mNativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(mNativeBannerAd.getAdSocialContext());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        MediaView mediaView = mAdView.findViewById(R.id.native_icon_view);
        ImageView imageView = mAdView.findViewById(R.id.image_view_icon_view);
        if (mUseImageView) {
            mediaView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            mNativeBannerAd.registerViewForInteraction(mNativeAdLayout, imageView, clickableViews);
        } else {
            mediaView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            mNativeBannerAd.registerViewForInteraction(mNativeAdLayout, mediaView, clickableViews);
        }

        sponsoredLabel.setText(R.string.sponsored);
    }

    /**
     * Destroys the ad and, unless this banner is blocked, sets the state to -1 so initNativeBanner
     * passes its state check and requests a fresh ad. mNativeAdLayout survives destroy(), which is
     * what makes the reload possible.
     */
    public void destroyAndInit() {
        destroy();
        if (StartAppAdsActivity.fbInitNativeBannerDone != StartAppAdsActivity.AD_BLOCKED) {
            StartAppAdsActivity.fbInitNativeBannerDone = -1;
            if (mNativeAdLayout != null) {
                initNativeBanner(mNativeAdLayout);
            }
        }
    }

    public void destroy() {
        if (mNativeBannerAd != null) {
            try {
                mNativeBannerAd.unregisterView();
            } catch (Exception e) {
            }
            try {
                mNativeBannerAd.destroy();
            } catch (Exception e) {
            }
            mNativeBannerAd = null;
            // A load cut off here never reports, so its state goes back to -1.
            if (StartAppAdsActivity.fbInitNativeBannerDone == StartAppAdsActivity.AD_LOADING) StartAppAdsActivity.fbInitNativeBannerDone = -1;
        }
    }

    private class NativeBannerAdListner implements NativeAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Banner failed to load
            Utils.showLogAndMsg(mContext, TAG, adError.getErrorMessage(), true);
            StartAppAdsActivity.fbInitNativeBannerDone = adError.getErrorMessage().endsWith("Placement is blocked")
                    || adError.getErrorMessage().endsWith("Application is blocked")
                    ? StartAppAdsActivity.AD_BLOCKED
                    : StartAppAdsActivity.AD_ERROR;
            // Tests the plain banner's state fbInitBannerAdDone, not this one. When that is
            // AD_BLOCKED, one immediate reload is tried until a load succeeds, and destroyAndInit
            // still skips it if this banner is itself blocked.
            if (StartAppAdsActivity.fbInitBannerAdDone == StartAppAdsActivity.AD_BLOCKED && !reloadedOnError) {
                reloadedOnError = true;
                destroyAndInit();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            StartAppAdsActivity.fbInitNativeBannerDone = StartAppAdsActivity.AD_LOADED;
            reloadedOnError = false;
            // Banner is loaded
            Utils.showLogAndMsg(mContext, TAG, "Native Banner loaded", false);
            if (mNativeBannerAd == null || mNativeBannerAd != ad) {
                // Race condition, load() called again before last ad was displayed
                return;
            }

            // mAdView is added to the layout once and reused by reloads.
            if (!isAdViewAdded) {
                isAdViewAdded = true;
                mNativeAdLayout.addView(mAdView);
            }

            // Unregister last ad
            mNativeBannerAd.unregisterView();

            if (!mNativeBannerAd.isAdLoaded() || mNativeBannerAd.isAdInvalidated()) {
                Utils.showLogAndMsg(mContext, TAG, "Ad is not loaded or invalidated.", false);
                return;
            }


            // Add the ad options view into the ad choices container.
            AdOptionsView adOptionsView = new AdOptionsView(mContext, mNativeBannerAd, mNativeAdLayout,
                    AdOptionsView.Orientation.HORIZONTAL, 20);
            // Cleared first, so repeated loads do not stack AdChoices views.
            mAdChoicesContainer.removeAllViews();
            mAdChoicesContainer.addView(adOptionsView);

            // Inflate Native Banner Ad into Container
            inflateAd();

            mNativeBannerAd.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Determine which component was interacted with
                    int viewId = v.getId();

                    if (viewId == R.id.native_ad_call_to_action) {
                        Log.d(TAG, "Call to action button clicked");
                    } else if (viewId == R.id.native_icon_view) {
                        Log.d(TAG, "Main image clicked");
                    } else {
                        Log.d(TAG, "Other ad component clicked");
                    }
                }
                return false;
            });
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Every click destroys the banner and requests a new one on the UI thread. Exceptions
            // are logged, not rethrown.
            mContext.runOnUiThread(()->{
                // Ad clicked callback
                try {
                    destroyAndInit();
                }catch (Exception e){
                    Utils.showLogAndMsg(mContext, TAG, e.getMessage(), true);
                }
            });

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            // Native ad finished downloading all assets
        }
    }
}
