package com.quanotra.basemodule.fbads;

import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one Facebook Audience Network native ad into a NativeAdLayout of the given activity. Load
 * progress lives in the static StartAppAdsActivity.fbInitNativeAdDone, so every instance reads and
 * writes the same state.
 */
public class FbNativeAds {
    public static final String TAG = "FbAdNative";


    private NativeAd nativeAd;
    private FacebookAdsActivity mContext;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adChoicesContainer;
    private AdOptionsView adOptionsView;
    private MediaView nativeAdMedia;

    public FbNativeAds(FacebookAdsActivity context) {
        this.mContext = context;

    }

    public void initNativeAd(int adsPlaceHolderId) {
        NativeAdLayout nativeAdLayoutTemp = mContext.findMyView(adsPlaceHolderId);
        if (nativeAdLayoutTemp == null) {
            Utils.showLogAndMsg(mContext, TAG, "Could not found place holder by res id: " + adsPlaceHolderId, false);
        } else {
            initNativeAd(nativeAdLayoutTemp);
        }
    }

    public void initNativeAd(ViewGroup adsPlaceHolder) {
        if (adsPlaceHolder == null) {
            Utils.showLogAndMsg(mContext, TAG, "NativeAdlayout is null not found.", false);
            return;
        }
        // Skipped while the app is in the background. The shared state is left as it was, so a
        // later call can still start the load.
        if (mContext.isAppInBackGround()) return;
        // States: 3 blocked, 2 failed, 1 loaded, 0 loading
        if (StartAppAdsActivity.fbInitNativeAdDone == StartAppAdsActivity.AD_BLOCKED
                ||
                StartAppAdsActivity.fbInitNativeAdDone == StartAppAdsActivity.AD_ERROR
                || StartAppAdsActivity.fbInitNativeAdDone == StartAppAdsActivity.AD_LOADING
        ) {
            // Blocked, failed or still loading means no new request. Any other value falls
            // through, including AD_LOADED.
            return;
        }
        // An existing ad is reloaded only after the previous load reported success (AD_LOADED). The
        // state stays AD_LOADED during this reload instead of going back to AD_LOADING.
        if (nativeAd != null) {


            if (StartAppAdsActivity.fbInitNativeAdDone == StartAppAdsActivity.AD_LOADED) {
                try {
                    nativeAd.loadAd(
                            nativeAd.buildLoadAdConfig()
                                    .withAdListener(new MyNativeAdListner())
                                    .build());
                } catch (Exception e) {
                    Utils.showLogAndMsg(mContext, TAG, e.getLocalizedMessage(), true);
                }
            }

        } else {
            if (StartAppAdsActivity.fbInitNativeAdDone == StartAppAdsActivity.AD_LOADING) {
                return;
            }

            // The layout is bound before the ad is created, because onAdLoaded reads
            // nativeAdLayout and adChoicesContainer.
            if (nativeAd == null) {
                initNativeAdLayout(adsPlaceHolder);
                nativeAd = getFbNativeAd();
                try {
                    nativeAd.loadAd(
                            nativeAd.buildLoadAdConfig()
                                    .withAdListener(new MyNativeAdListner())
                                    .build());
                    // Set to AD_LOADING only after loadAd returns without throwing. If loadAd
                    // throws, the state keeps its previous value and the next call tries again.
                    StartAppAdsActivity.fbInitNativeAdDone = StartAppAdsActivity.AD_LOADING;

                } catch (Exception e) {
                    Utils.showLogAndMsg(mContext, TAG, "Native loading error: " + e.getMessage(), true);
                    nativeAd = null;
                }
            }
        }
    }

    /**
     * The placeholder must be a NativeAdLayout, otherwise the cast throws ClassCastException. The
     * AdChoices container is looked up inside it and is null if the layout has none.
     */
    private void initNativeAdLayout(ViewGroup nativeAdLayout) {
        this.nativeAdLayout = (NativeAdLayout) nativeAdLayout;
        adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        if (nativeAdLayout == null) {
            Utils.showLogAndMsg(mContext, TAG, "ViewGroup is null where want to show Native Ads.", false);
            return;
        }

        if (StartAppAdsActivity.fbInitNativeAdDone != StartAppAdsActivity.AD_BLOCKED
                &&
                StartAppAdsActivity.fbInitNativeAdDone != StartAppAdsActivity.AD_ERROR
        ) {
            return;
        }
        if (StartAppAdsActivity.fbInitNativeAdDone == StartAppAdsActivity.AD_LOADED) {
        }
    }

    /**
     * Creates the ad with the placement id from the activity. No load starts here.
     */
    private NativeAd getFbNativeAd() {
        NativeAd nativeAd = new NativeAd(mContext, mContext.getNativeAdId());

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        return nativeAd;
    }

    /**
     * Fills nativeAdLayout from the loaded ad and registers it for clicks. Every id used here must
     * exist in that layout, because the results are used without null checks.
     */
    private void inflateAd() {
        if (nativeAd == null) {
            Utils.showLogAndMsg(mContext, TAG, "Native ad is null", false);
            return;
        }

        MediaView nativeAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
        TextView titleView = nativeAdLayout.findViewById(R.id.native_ad_title);
        TextView bodyView = nativeAdLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabelView = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        TextView socialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
        Button callToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
        // Create native UI using the ad metadata.

        nativeAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
        nativeAdMedia.setListener(getMediaViewListener());

        // Setting the Text
        socialContext.setText(nativeAd.getAdSocialContext());
        callToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        callToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(nativeAd.getAdvertiserName());
        bodyView.setText(nativeAd.getAdBodyText());
        sponsoredLabelView.setText(R.string.sponsored);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the icon, media and call-to-action are clickable. Title, body and social context
        // are not.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(callToAction);

        // Register the icon, media and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
        );

        // Marks which ad asset each view shows. The sponsored label is not tagged.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(titleView, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(bodyView, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(socialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(callToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Static, so the listener holds no reference to this instance. Every callback only logs.
     */
    private static MediaViewListener getMediaViewListener() {
        return new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                // Logs the current volume for a media view
                Log.i(TAG, "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                // Called when video is paused
                Log.i(TAG, "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                // Called when video is played
                Log.i(TAG, "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                // Called when an action is taken that should take the activity out of fullscreen
                Log.i(TAG, "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                // Called when an action is taken that should take the activity into fullscreen
                Log.i(TAG, "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                // Called when the close button on fullscreen is clicked
                Log.i(TAG, "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                // Called when the fullscreen button on the media view is clicked
                Log.i(TAG, "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                // Called when the media view is done playing a video
                Log.i(TAG, "MediaViewEvent: Completed");

            }
        };
    }

    /**
     * Releases the media view first, then the ad. Each call swallows its own exception so one
     * failure does not skip the rest. The fields are nulled so a later initNativeAd builds a fresh
     * ad. AD_LOADED is kept, so the next call goes straight to a new load; a load cut off here
     * never reports, so AD_LOADING goes back to -1.
     */
    public void destroy() {
        if (nativeAdMedia != null) {
            try {
                nativeAdMedia.destroy();
            } catch (Exception e) {
            }
            nativeAdMedia = null;
        }

        if (nativeAd != null) {
            try {
                nativeAd.unregisterView();
            } catch (Exception e) {
            }
            try {
                nativeAd.destroy();
            } catch (Exception e) {
            }
            nativeAd = null;
            if (StartAppAdsActivity.fbInitNativeAdDone == StartAppAdsActivity.AD_LOADING) StartAppAdsActivity.fbInitNativeAdDone = -1;
        }
    }

    // Inner class to implement the NativeAdListener interface
    private class MyNativeAdListner implements NativeAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Native ad failed to load
            Utils.showLogAndMsg(mContext, TAG, adError.getErrorMessage(), true);
            // The error text decides the state: an ending of "Placement is blocked" or
            // "Application is blocked" gives 3, anything else gives 2. Either value stops every
            // later initNativeAd call.
            StartAppAdsActivity.fbInitNativeAdDone = adError.getErrorMessage().endsWith("Placement is blocked")
                    || adError.getErrorMessage().endsWith("Application is blocked")
                    ? StartAppAdsActivity.AD_BLOCKED
                    : StartAppAdsActivity.AD_ERROR;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Set before the identity check below, so even a stale ad's success marks loading as
            // done.
            StartAppAdsActivity.fbInitNativeAdDone = StartAppAdsActivity.AD_LOADED;
            // Native ad is loaded and ready to be displayed
            Utils.showLogAndMsg(mContext, TAG, "Native Ad loaded", false);
            if (nativeAd == null || nativeAd != ad) {
                // Race condition, load() called again before last ad was displayed
                return;
            }
            if (nativeAdLayout == null) {
                return;
            }
            // Unregister last ad
            nativeAd.unregisterView();

            // Checked after unregistering, so an invalidated ad leaves no views bound to it.
            if (!nativeAd.isAdLoaded() || nativeAd.isAdInvalidated()) {
                Utils.showLogAndMsg(mContext, TAG, "Ad is not loaded or invalidated.", false);
                return;
            }

            // The AdChoices view is optional. It is rebuilt on every load and replaces whatever
            // the container held.
            if (adChoicesContainer != null) {
                adOptionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
            }
            inflateAd();

            // Set up touch listener to track interactions
            nativeAd.setOnTouchListener((v, event) -> {
                // Only ACTION_DOWN is logged. Returning false leaves the event unconsumed, so
                // normal click handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Determine which component was interacted with
                    int viewId = v.getId();

                    if (viewId == R.id.native_ad_call_to_action) {
                        Log.d(TAG, "Call to action button clicked");
                    } else if (viewId == R.id.native_ad_media) {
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
            // Called when the ad is clicked
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Called when the ad's impression is logged
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }
    }
}
