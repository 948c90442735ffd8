// Stand-in for the Google Mobile Ads SDK: a banner view that loads a moment after loadAd, not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private Runnable pendingLoad;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.removeCallbacks(pendingLoad);
        pendingLoad = () -> {
            pendingLoad = null;
            AdRequest.tell(adListener, AdRequest.check(adUnitId));
        };
        handler.post(pendingLoad);
    }

    public boolean isLoading() {
        return pendingLoad != null;
    }

    // Nothing refreshes in this stand-in, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacks(pendingLoad);
        pendingLoad = null;
        removeAllViews();
    }
}
