/*
 * Keeps a splash screen open while ads load, then closes it. onCreate starts the banner and
 * full-screen loads and builds a polling task, onResume schedules that task two seconds out, and
 * onPause cancels it, so polling only runs while the screen is in front. Each run checks the
 * shared ad flags and finishes the activity once the needed ads are loaded or the retry limit is
 * reached.
 */
package com.quanotra.basemodule;

import android.os.Bundle;
import android.os.Handler;

import com.quanotra.basemodule.activities.FacebookAdsActivity;

public abstract class SplashScreenActivity extends FacebookAdsActivity {

    private Handler mHandler;
    private Runnable mRunnable;
    public int count = 0;
    private static final long SPLASH_DURATION = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBanner();
        initFullScrAd();
        splashScr();
    }

    private void splashScr() {
        // Handler() binds to the calling thread's looper, the main thread during onCreate, so each
        // run happens on the UI thread.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Post-increment means runs that see count 0 to 4 carry on, so the sixth run
                // (count 5) finishes the screen, about twelve seconds after resume if nothing
                // loads; count is not reset on pause, so retries add up across resumes.
                if (count++ >= 5) {
                    count = 0;
                    stopHandler();
                    return;
                }
                // When all three Facebook flags are AD_BLOCKED, the StartApp flags decide;
                // otherwise all four Facebook flags must be AD_LOADED.
                if (fbInitBannerAdDone == AD_BLOCKED && fbInitNativeAdDone == AD_BLOCKED && fbInitNativeBannerDone == AD_BLOCKED) {
                    if (startAppInitBannerDone == AD_LOADED && startAppInitNativeDone == AD_LOADED) {
                        stopHandler();
                        return;
                    }
                } else if (fbInitBannerAdDone == AD_LOADED && fbInitNativeBannerDone == AD_LOADED && fbInitNativeAdDone == AD_LOADED && fbInitFullScrAdDone == AD_LOADED) {
                    stopHandler();
                    return;
                }
                // Each run posts the next one, so polling only ends through one of the return
                // paths above or onPause.
                mHandler.postDelayed(mRunnable, SPLASH_DURATION);
            }
        };
    }

    private void stopHandler() {
        mHandler.removeCallbacks(mRunnable);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mHandler is set in splashScr during onCreate, which always runs before onResume.
        mHandler.postDelayed(mRunnable, SPLASH_DURATION);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the splash screen closes itself once ads are loaded or the retries run out.
    }
}
