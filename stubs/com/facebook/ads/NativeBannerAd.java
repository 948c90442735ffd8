// Stand-in for the Facebook Audience Network SDK: a native banner ad with an icon, not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        register(view, null, iconView, clickableViews);
    }

    public void registerViewForInteraction(View view, ImageView iconView, List<View> clickableViews) {
        register(view, null, iconView, clickableViews);
    }
}
