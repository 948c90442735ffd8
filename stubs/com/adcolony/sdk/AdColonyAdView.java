// Stand-in for the AdColony SDK: a filled banner, a plain FrameLayout, not the real SDK.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {

    AdColonyAdView(Context context, AdColonyAdSize size) {
        super(context);
        setMinimumHeight((int) (size.getHeight() * getResources().getDisplayMetrics().density));
    }

    public boolean destroy() {
        removeAllViews();
        return true;
    }
}
