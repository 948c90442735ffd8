/*
 * Manages one static Facebook interstitial shared by all instances, with load progress in
 * StartAppAdsActivity.fbInitFullScrAdDone. initFullScr creates the ad through getFbFullScr and
 * starts a load with a new FullScrAdsListner, which records the result, runs the pending
 * runAfterFullScr callback on error or dismissal, and reloads after a dismissal or click.
 * showFullScrAds decides whether to show now, skip by a counter kept in AppStore, or reload; when
 * it skips because of an error, an invalid or unloaded ad, or the counter, it runs runAfterFullScr
 * so the caller's flow continues. showFullScrOnBack shows a loaded ad on back and sets
 * fullScrAdsDisplayOnBack, after which showFullScrAds skips its progress dialog and first count.
 */
package com.quanotra.basemodule.fbads;

import android.app.ProgressDialog;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.utils.Utils;

import java.lang.ref.WeakReference;

public class FbFullScrAds  {
	private static final String TAG = "FbAdFullScr";

    // Full screen state in StartAppAdsActivity.fbInitFullScrAdDone:
    // 3 = blocked, 2 = load error, 0 = loading, 1 = loaded, -1 = to be initialized
    private FacebookAdsActivity mContext;
    /**
     * Static, so all instances share the same interstitial; destroy sets it back to null.
     */
    private static InterstitialAd mInterstitialAd;
    private Runnable runAfterFullScr;
    /**
     * Used only to check that the activity is still alive before a progress dialog is shown on it.
     */
    private final WeakReference<FacebookAdsActivity> activityWeekRef;
	public FbFullScrAds(FacebookAdsActivity context){
        mContext=context;
        activityWeekRef = new WeakReference<>(mContext);
	}

    public void initFullScr(){
        if(mContext.isAppInBackGround()) {return;}
        if(StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_BLOCKED ||
           StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_ERROR){
            Utils.showLogAndMsg(mContext,TAG,"FullScr ads are blocked or has any error",false);
            return;
        }
        if(StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_LOADING ){
            return;
        }
        try{
            if(mInterstitialAd==null) {
                mInterstitialAd = getFbFullScr();
            }
            // A valid loaded ad is kept as is, and the state is not changed.
            if(mInterstitialAd.isAdInvalidated()) {
                // Each load gets a new listener; being an inner class, it reads this instance's
                // mContext and runAfterFullScr.
                mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(new FullScrAdsListner()).build());
                StartAppAdsActivity.fbInitFullScrAdDone=StartAppAdsActivity.AD_LOADING;
            }
        }catch(Exception e){
           Utils.showLogAndMsg(mContext,TAG,"Interstitial initialize error: "+e.getMessage(), true);
           StartAppAdsActivity.fbInitFullScrAdDone=StartAppAdsActivity.AD_ERROR;
           // The state was just set to AD_ERROR, so this runs once more whenever the ad object
           // exists. A second failure is only logged.
           if(mInterstitialAd!=null && (StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_ERROR || mInterstitialAd.isAdInvalidated())) {
               try {
                 mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(new FullScrAdsListner()).build());
               }catch(Exception e1){
                  Utils.showLogAndMsg(mContext,TAG,"Interstitial Ads error: "+e1.getLocalizedMessage(), true);
               }
           }
        }

    }

    public void showFullScrAds(Runnable runAfterFullScr,int frequency){
        // Kept in the field, so later calls to showFullScrAds(int) and the listener callbacks run
        // it too. A path that runs it and then reloads clears it, so a failed reload doesn't run it
        // again.
        this.runAfterFullScr=runAfterFullScr;
        showFullScrAds(frequency);
    }

    public void showFullScrAds(int frequency){
        if(mContext.isAppInBackGround()) {return;}
        // With no ad object there is nothing to show, so the caller's flow goes on at once.
        if(mInterstitialAd==null && this.runAfterFullScr!=null){
           this.runAfterFullScr.run();
        }
        if(StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_BLOCKED ||
           StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_ERROR){
            // Without an ad object it has run just above.
            if(this.runAfterFullScr!=null && mInterstitialAd!=null){this.runAfterFullScr.run();}
            if(StartAppAdsActivity.fbInitFullScrAdDone==StartAppAdsActivity.AD_ERROR){
                if(StartAppAdsActivity.fbInitFullScrAdDone==StartAppAdsActivity.AD_LOADING){return;}
                // Reset to -1 so initFullScr gets past its own blocked-or-error guard.
                StartAppAdsActivity.fbInitFullScrAdDone=-1;
                initFullScr();
            }
            return;
        }

        if (mInterstitialAd!=null && mInterstitialAd.isAdLoaded()) {
            if(mInterstitialAd.isAdInvalidated()){
                if(this.runAfterFullScr!=null){
                    this.runAfterFullScr.run();
                    this.runAfterFullScr=null;
                }
                Utils.showLogAndMsg(mContext,TAG,"Fullscr is invalidated, and init again.",false);
                // The state is not reset here; initFullScr reloads because the ad is invalidated,
                // unless the state is blocked, failed or loading.
                initFullScr();
                return;
            }
            // fullScrAdsDisplayOnBack is set by showFullScrOnBack; once true, the ad goes straight
            // to showFullScrAd with no dialog.
            if(!mContext.fullScrAdsDisplayOnBack) {
                if(frequency>1){
                    // The counter sits in AppStore under TAG, starting at 1. Example, frequency 3
                    // and stored 3: 4 is written, 3 % 3 = 0, so the else below writes 3 back;
                    // showFullScrAd then reads 3 again, writes 4 and shows the ad.
                    int frequencyCount= AppStore.getInt(mContext,TAG,1);
                    AppStore.putInt(mContext, TAG, frequencyCount+1);
                    Utils.showLogAndMsg(mContext,TAG+"1",frequencyCount+":"+frequency,false);
                    if(frequency>1 && (frequencyCount%frequency)!=0){
                        if(this.runAfterFullScr!=null){this.runAfterFullScr.run();}
                        return;
                    }else{
                        AppStore.putInt(mContext,TAG,frequencyCount);
                    }
                }
                try {
                    // When the activity is gone or finishing, neither the ad nor runAfterFullScr
                    // runs on this path.
                    if (activityWeekRef.get() != null && !activityWeekRef.get().isFinishing()) {
                        // Not cancelable by the user, so only the handler's cancel two seconds
                        // later fires the cancel listener, which shows the ad.
                        loadingAddingProgress = ProgressDialog.show(mContext, TAG, "Full Screen Ads Loading...", true);
                        loadingAddingProgress.setCancelable(false);
                        Runnable runnable = () -> {
                            try {
                                loadingAddingProgress.cancel();
                            } catch (Exception exc) {
                            }
                        };
                        // new Handler() binds to the calling thread's Looper, so this path expects
                        // a Looper thread such as the UI thread.
                        new Handler().postDelayed(runnable, 2000);
                        loadingAddingProgress.setOnCancelListener(dialogInterface -> {
                            showFullScrAd(frequency);
                        });
                    }
                } catch (RuntimeException e) {
                    // If the dialog or handler cannot be created, the ad is shown at once without
                    // the delay.
                    showFullScrAd(frequency);
                }
            }else {
                showFullScrAd(frequency);
            }
        }else {
            if (mInterstitialAd!=null) {
                // The ad is not loaded, so a load starts and the flow goes on without it. The state
                // is left unchanged here.
                mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(new FullScrAdsListner()).build());
                if(this.runAfterFullScr!=null){
                    this.runAfterFullScr.run();
                    this.runAfterFullScr=null;
                }
            }
        }
    }
    private ProgressDialog loadingAddingProgress;
    public void showFullScrOnBack(){
        // This path uses no frequency counter and does not run runAfterFullScr.
        if(!mContext.showFullScrAdOnBack){return;}
        if(StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_ERROR ||
           StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_BLOCKED){
            if(StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_ERROR){
                if(StartAppAdsActivity.fbInitFullScrAdDone==StartAppAdsActivity.AD_LOADING){return;}
                StartAppAdsActivity.fbInitFullScrAdDone=-1;
                initFullScr();//Initialize again
            }
            return;
        }
        if (mInterstitialAd!=null && mInterstitialAd.isAdLoaded()) {
            if(mInterstitialAd.isAdInvalidated()){
                // An invalidated ad is neither shown nor reloaded here.
                return;
            }
            // Nothing in this class clears this flag, so later showFullScrAds calls keep skipping
            // the dialog.
            mContext.fullScrAdsDisplayOnBack=true;
            mInterstitialAd.show();
        }else {
           if(mContext.showFullScrAdOnBack){Utils.showLogAndMsg(mContext,TAG,"FullScreen ad not loaded to show on back.",false);}
        }
    }

    /**
     * Frequency 1 or less always shows. Example with frequency 2 and stored 5: this writes 6, and
     * 5 % 2 = 1, so nothing is shown and the caller's flow goes on.
     */
    private void showFullScrAd(int frequency){
	   int frequencyCount=1;
	   if(frequency>1){
           frequencyCount= AppStore.getInt(mContext,TAG,1);
           AppStore.putInt(mContext, TAG, frequencyCount+1);
           Utils.showLogAndMsg(mContext,TAG,frequencyCount+"%"+frequency+"="+(frequency>1?frequencyCount%frequency:0),false);
       }
        if(frequency>1 && (frequencyCount%frequency)!=0){
            if(runAfterFullScr!=null){runAfterFullScr.run();}
            return;
        }
        // Callers reach this only after seeing a loaded, valid ad on their own check.
        mInterstitialAd.show();
    }

    private class FullScrAdsListner implements InterstitialAdListener{
        @Override
        public void onLoggingImpression(Ad ad) {}

        @Override
        public void onError(Ad ad, AdError adError) {
            Utils.showLogAndMsg(mContext,TAG, adError.getErrorCode()+": "+adError.getErrorMessage(), true);
            // Run before the state changes, and not cleared, so the caller's flow goes on even
            // though no ad was shown.
            if(runAfterFullScr!=null)runAfterFullScr.run();
            // The same blocked markers as the banner map to AD_BLOCKED, which stops all further
            // loads. Other errors map to AD_ERROR.
            StartAppAdsActivity.fbInitFullScrAdDone = (adError.getErrorMessage()).endsWith("Placement is blocked") ||
                    (adError.getErrorMessage()).endsWith("Application is blocked") ?
                    StartAppAdsActivity.AD_BLOCKED : StartAppAdsActivity.AD_ERROR;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            StartAppAdsActivity.fbInitFullScrAdDone = StartAppAdsActivity.AD_LOADED;
            Utils.showLogAndMsg(mContext,TAG,"Facebook full screen ad loaded.",false);
            // Only marks the on-start ad as done; the ad itself is not shown here.
            if(mContext.showFullScrAdOnStart && !mContext.showFullScrAdOnStartDone){
                mContext.showFullScrAdOnStartDone=true;
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            mContext.runOnUiThread(()->{
              try {
                  // The clicked ad is reloaded on the UI thread with a new listener, leaving the
                  // state unchanged.
                  mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(new FullScrAdsListner()).build());
              }catch(Exception e){Utils.showLogAndMsg(mContext,TAG,e.getLocalizedMessage(),true);}
            });
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {}

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Cleared after running, so the callback runs once for this show.
            if(runAfterFullScr!=null){runAfterFullScr.run();runAfterFullScr=null;}
            // The reload is skipped only when StartAppAdsActivity.DESTROY_ACTIVIY_NAME is set and
            // equals this activity's DESTROY_ACTIVITY.
            if(StartAppAdsActivity.DESTROY_ACTIVIY_NAME==null ||
                    !StartAppAdsActivity.DESTROY_ACTIVIY_NAME.equals(mContext.DESTROY_ACTIVITY)) {
                initFullScr();
            }
        }
    }
    
    /**
     * Creates the ad with the activity's full screen placement id only when none exists, storing
     * it in the static field as well as returning it.
     */
    protected InterstitialAd getFbFullScr() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(mContext, mContext.getFullScrAdId());
        }
        return mInterstitialAd;
    }
    
    public void destroyAndInit(){
        destroy();
        // A blocked ad is only destroyed, never reloaded.
        if(StartAppAdsActivity.fbInitFullScrAdDone!=StartAppAdsActivity.AD_BLOCKED) {
            StartAppAdsActivity.fbInitFullScrAdDone = -1;
            initFullScr();
        }
	}
	
	public void destroy(){
        if(mInterstitialAd==null) return;
        try {
        	mInterstitialAd.destroy();
        }catch(Exception e)
        {Utils.showLogAndMsg(mContext,TAG,"Destroy full screen error: "+e.getLocalizedMessage(), true);}
    	// Cleared even if destroy threw, so the next initFullScr creates a new ad. A load cut off
    	// here never reports, so its state goes back to -1.
    	mInterstitialAd=null;
        if(StartAppAdsActivity.fbInitFullScrAdDone==StartAppAdsActivity.AD_LOADING){StartAppAdsActivity.fbInitFullScrAdDone=-1;}
	}

}
