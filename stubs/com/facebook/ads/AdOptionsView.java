// Stand-in for the Facebook Audience Network SDK: the AdChoices mark of a native ad, not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdOptionsView extends LinearLayout {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        this(context, nativeAd, nativeAdLayout, Orientation.HORIZONTAL, 23);
    }

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout,
                         Orientation orientation, int iconSizeDp) {
        super(context);
        setOrientation(orientation == Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
        // Both ad arguments are ignored and only a text label is shown, unlike the SDK, which
        // shows that ad's AdChoices icon.
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iconSizeDp / 2f);
        addView(label);
    }
}
