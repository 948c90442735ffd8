// Stand-in for the Facebook Audience Network SDK: a native ad with simple texts that loads a moment after loadAd, not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NativeAdBase extends LoadableAd<NativeAdListener> {
    private final List<View> registeredViews = new ArrayList<>();
    private View.OnTouchListener touchListener;

    NativeAdBase(Context context, String placementId) {
        super(placementId);
    }

    public String getAdvertiserName() {
        return "Test advertiser";
    }

    public String getAdBodyText() {
        return "Native ad for " + getPlacementId();
    }

    public String getAdSocialContext() {
        return "Available on Google Play";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public boolean hasCallToAction() {
        return true;
    }

    /** Fills the media and icon views and makes the clickable views (or the whole ad view) report clicks. */
    void register(View adView, View mediaView, View iconView, List<View> clickableViews) {
        unregisterView();
        if (mediaView != null) {
            mediaView.setBackground(new ColorDrawable(Color.LTGRAY));
        }
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(new ColorDrawable(Color.rgb(24, 119, 242)));
        } else if (iconView != null) {
            iconView.setBackground(new ColorDrawable(Color.rgb(24, 119, 242)));
        }
        for (View view : clickableViews != null ? clickableViews : Collections.singletonList(adView)) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            view.setOnTouchListener(touchListener);
            registeredViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        registeredViews.clear();
    }

    /** The listener sees touches on the registered views, now and after later registrations. */
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View view : registeredViews) {
            view.setOnTouchListener(touchListener);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        unregisterView();
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        /** Marks which ad asset a view shows. */
        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }
}
