/*
 * Holds one list row for a unified native ad. The constructor finds the ad view inside the row and
 * registers each asset view with it, so ad content bound later lands in the matching child view.
 * The row layout must contain every ID looked up here.
 */
package com.quanotra.basemodule.nativead;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.basemodule.R;

public class UnifiedNativeAdHolder extends RecyclerView.ViewHolder {
    public View view;
    public UnifiedNativeAdView adView;

    public UnifiedNativeAdHolder(View view) {
        super(view);
        this.view = view;

        adView = view.findViewById(R.id.unifiedNativeAdView);

        // If the row has no R.id.unifiedNativeAdView, adView is null and this first call throws.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }
}
