// Stand-in for the Facebook Audience Network SDK: a native ad with media and icon, not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                           List<View> clickableViews) {
        register(view, mediaView, adIconView, clickableViews);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView adIconView,
                                           List<View> clickableViews) {
        register(view, mediaView, adIconView, clickableViews);
    }
}
