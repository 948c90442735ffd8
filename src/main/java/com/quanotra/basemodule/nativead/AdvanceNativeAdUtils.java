/*
 * Builds and fills native ad views for two ad networks. AdMob unified ads get a holder inflated
 * from ad_unified, whose asset views are then filled from the ad. Facebook ads get an AdHolder
 * from fb_native_ad, which is filled and then registered for clicks. Inflating and filling are
 * separate calls, so a list can inflate a holder once and refill it for each ad.
 */
package com.quanotra.basemodule.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.adapter.FbRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates and fills the AdMob unified native ad view and the Facebook native ad view.
 */
public class AdvanceNativeAdUtils {

    public static UnifiedNativeAdHolder inflateNativeAppInstallAd(Context context, ViewGroup parent) {
        return new UnifiedNativeAdHolder(LayoutInflater.from(context).inflate(R.layout.ad_unified, parent, false));
    }

    /**
     * Fills the asset views that UnifiedNativeAdHolder registered; an asset the ad lacks hides its
     * view.
     */
    public static void populateAppInstallAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A text asset that the ad lacks becomes INVISIBLE and keeps its space, while a missing
        // icon or rating below is set to GONE.
        setText(adView.getBodyView(), nativeAd.getBody());
        setText(adView.getCallToActionView(), nativeAd.getCallToAction());
        setText(adView.getPriceView(), nativeAd.getPrice());
        setText(adView.getStoreView(), nativeAd.getStore());
        setText(adView.getAdvertiserView(), nativeAd.getAdvertiser());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // The ad is handed to its view only after every asset has been filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * The view must be a TextView; null text still clears the old text, so a reused view shows
     * nothing stale.
     */
    private static void setText(View view, String text) {
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view).setText(text);
    }

    public static FbRecyclerAdapter.AdHolder inflateFbNativeAds(Context context, ViewGroup parent) {
        return new FbRecyclerAdapter.AdHolder((NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad, parent, false));
    }

    public static void populateFbNativeAd(Context context, NativeAd nativeAd, FbRecyclerAdapter.AdHolder holder) {
        holder.tvAdTitle.setText(nativeAd.getAdvertiserName());
        holder.tvAdBody.setText(nativeAd.getAdBodyText());
        holder.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
        holder.tvAdSponsoredLabel.setText(R.string.sponsored);
        holder.btnAdCallToAction.setText(nativeAd.getAdCallToAction());
        // Without a call to action the button is INVISIBLE, which keeps the layout unchanged.
        holder.btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Cleared first, so a reused holder carries only one AdOptionsView, at index 0.
        holder.adChoicesContainer.removeAllViews();
        holder.adChoicesContainer.addView(new AdOptionsView(context, nativeAd, holder.nativeAdLayout), 0);

        // Only the icon, media and call-to-action views take clicks; the title and body do not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.ivAdIcon);
        clickableViews.add(holder.mvAdMedia);
        clickableViews.add(holder.btnAdCallToAction);
        nativeAd.registerViewForInteraction(holder.nativeAdLayout, holder.mvAdMedia, holder.ivAdIcon, clickableViews);
    }
}
