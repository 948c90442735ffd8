// Stand-in for the Facebook Audience Network SDK: a banner view that loads a moment after loadAd, not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private Runnable pendingLoad;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
        // A plain grey bar with a label, so the banner shows where it is placed.
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Banner ad");
        addView(label);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfig<AdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    /**
     * Nothing is fetched: one main-thread post reports loaded unless the id is null, empty or ends
     * in "blocked". The SDK requests a real ad, which can also fail.
     */
    public void loadAd(LoadConfig<AdListener> config) {
        AdListener listener = config.listener;
        loaded = false;
        handler.removeCallbacks(pendingLoad);
        pendingLoad = () -> {
            pendingLoad = null;
            AdError error = AdError.checkPlacement(placementId);
            loaded = error == null;
            AdError.tell(this, listener, error);
        };
        handler.post(pendingLoad);
    }

    @Override
    public boolean isAdInvalidated() {
        return !loaded;
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(pendingLoad);
        pendingLoad = null;
        loaded = false;
        removeAllViews();
    }
}
