/*
 * Loads and places a single Facebook Audience Network banner, tracking its progress in the shared
 * static StartAppAdsActivity.fbInitBannerAdDone. initBanner builds the static AdView once and
 * starts a load with this object as listener, and onAdLoaded then places the view through
 * showBanner, either in a chosen holder or at the activity's default spot. Both showBanner
 * overloads pass through checkBeforeShow, which shows nothing when the ad is missing, failed or
 * invalidated and instead resets the state to -1 and calls initBanner, so the banner appears later
 * from onAdLoaded. destroy and destroyAndInit tear the view down, and a click runs destroyAndInit
 * on the UI thread so a fresh banner is requested.
 */
package com.quanotra.basemodule.fbads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.utils.Utils;

public class FbBannerAds implements AdListener {
	
	public static final String TAG="FbAdBanner";
    // Banner state in StartAppAdsActivity.fbInitBannerAdDone:
    // 3 = blocked, 2 = load error, 0 = loading, 1 = loaded, -1 = to be initialized
    private static AdView fbBannerAdView;
	public FbBannerAds(FacebookAdsActivity context){
        mContext=context;
	}
	public void initBanner()  {
		if(mContext.isAppInBackGround()) {return;}
		// Only -1 and AD_LOADED get past this check, so a load already in flight (AD_LOADING) is never
		// started twice. To force a reload, set the state to -1 first, as destroyAndInit does.
		if(StartAppAdsActivity.fbInitBannerAdDone == StartAppAdsActivity.AD_BLOCKED ||
           StartAppAdsActivity.fbInitBannerAdDone == StartAppAdsActivity.AD_ERROR ||
           StartAppAdsActivity.fbInitBannerAdDone == StartAppAdsActivity.AD_LOADING ){
			return;
		}
		try {
            // The size only matters when the view is created, since an existing view is reused as
            // it is.
            AdSize adSize=mContext.getResources().getBoolean(R.bool.is_tablet)?AdSize.BANNER_HEIGHT_90:AdSize.BANNER_HEIGHT_50;
            if(fbBannerAdView==null) {
            fbBannerAdView= getFbAdView(adSize);
            // These FrameLayout params are applied after getFbAdView's LinearLayout params, so
            // they replace them: the banner fills the width with 5 dp margins on each side.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            int padding = (int) Utils.convertDpToPixel(5, mContext);
            params.setMargins(padding, padding, padding, padding);
            fbBannerAdView.setLayoutParams(params);
            }
			// When the current ad is still valid, no load starts and the state stays as it was,
			// for example AD_LOADED.
			if(fbBannerAdView.isAdInvalidated()) {
				fbBannerAdView.loadAd(fbBannerAdView.buildLoadAdConfig().withAdListener(this).build());
                // Set only after loadAd returns; if loadAd throws, the catch below sets AD_ERROR
                // instead.
                StartAppAdsActivity.fbInitBannerAdDone=StartAppAdsActivity.AD_LOADING;
            }
		}
		catch(Exception e){
            Utils.showLogAndMsg(mContext,TAG,"Banner initialize error: "+e.getMessage(), true);
            // AD_ERROR makes initBanner return at once until checkBeforeShow or destroyAndInit
            // puts the state back to -1.
            StartAppAdsActivity.fbInitBannerAdDone=StartAppAdsActivity.AD_ERROR;
		}
	}
	
	
	public void showBanner()  {
		if (!checkBeforeShow()) return;
		mContext.addViewOnTopOrBottom(fbBannerAdView, mContext.adPlacedOn,true);
	}
	
	/**
	 * Remembered so that onAdLoaded can put the view back into the same holder.
	 */
	private int placeHolder=View.NO_ID;
    public void showBanner(int placeHolder)  {
        // Stored before the check, so even when the check starts a load instead of showing, the
        // later onAdLoaded places the banner in this holder.
        this.placeHolder=placeHolder;
		if(!checkBeforeShow()) return;
        ViewGroup adPlaceHolder = mContext.findMyView(placeHolder);
        ViewParent parent = fbBannerAdView.getParent();
        // An Android view can have only one parent, and addView throws if the child already has
        // one, so it is detached first.
        if(parent!=null) {
        	((ViewGroup)parent).removeView(fbBannerAdView);
        }
        adPlaceHolder.addView(fbBannerAdView);
    }
	/**
	 * Returns true only when the state is not blocked, failed or loading, the view exists and its
	 * ad is valid. Example: with AD_ERROR it sets -1, initBanner starts a load (state 0) and false
	 * is returned; the banner then shows from onAdLoaded.
	 */
	private boolean checkBeforeShow(){
        if(StartAppAdsActivity.fbInitBannerAdDone==StartAppAdsActivity.AD_BLOCKED){
            Utils.showLogAndMsg(mContext,TAG,"Facebook banner are blocked.",false);
            return false;
        }
        if(StartAppAdsActivity.fbInitBannerAdDone==StartAppAdsActivity.AD_BLOCKED || StartAppAdsActivity.fbInitBannerAdDone==StartAppAdsActivity.AD_ERROR){
            if(StartAppAdsActivity.fbInitBannerAdDone==StartAppAdsActivity.AD_LOADING){return false;}
            if(StartAppAdsActivity.fbInitBannerAdDone==StartAppAdsActivity.AD_ERROR){
                StartAppAdsActivity.fbInitBannerAdDone=-1;
                initBanner();
            }
            return false;
        }
        if(StartAppAdsActivity.fbInitBannerAdDone==StartAppAdsActivity.AD_LOADING){return false;}
        // Reached with state -1 or AD_LOADED but no view, for example after destroy.
        if(fbBannerAdView==null){
            Utils.showLogAndMsg(mContext,TAG,"Banner is null initializing again.",false);
            if(StartAppAdsActivity.fbInitBannerAdDone==StartAppAdsActivity.AD_BLOCKED){
                Utils.showLogAndMsg(mContext,TAG,"Facebook banner are blocked.",false);
                return false;
            }
            StartAppAdsActivity.fbInitBannerAdDone=-1;
            initBanner();
            return false;
        }
        // A stale ad is reloaded rather than shown; onAdLoaded shows the new one.
        if(fbBannerAdView.isAdInvalidated()){
            StartAppAdsActivity.fbInitBannerAdDone=-1;
            initBanner();
            return false;
        }
		
		return true;
	}

    private FacebookAdsActivity mContext;

	@Override
	public void onLoggingImpression(Ad ad) {}

	@Override
	public void onError(Ad ad, AdError adError) {
        Utils.showLogAndMsg(mContext,TAG,adError.getErrorMessage(),true);
        // Messages ending in "Placement is blocked" or "Application is blocked" set AD_BLOCKED.
        // Nothing in this class resets AD_BLOCKED, so the banner stays off. Other errors set
        // AD_ERROR.
        StartAppAdsActivity.fbInitBannerAdDone = (adError.getErrorMessage()).endsWith("Placement is blocked") || 
                                                 (adError.getErrorMessage()).endsWith("Application is blocked") ?
                                                 StartAppAdsActivity.AD_BLOCKED :
                                                 StartAppAdsActivity.AD_ERROR;
        
	}

	@Override
	public void onAdLoaded(Ad ad) {
        Utils.showLogAndMsg(mContext,TAG,"Facebook banner ad loaded.",false);
        // Set before showBanner, so checkBeforeShow no longer rejects the banner as still loading.
        StartAppAdsActivity.fbInitBannerAdDone = StartAppAdsActivity.AD_LOADED;
		try {
            // NO_ID means no holder was ever given, so the default placement from adPlacedOn is used.
            if(placeHolder!=View.NO_ID) {
               showBanner(placeHolder);
            }else {
               showBanner();
            }
			// postInvalidate may be called off the UI thread and asks for a redraw of the newly
			// placed banner.
			fbBannerAdView.postInvalidate();
		}catch(Exception e){
            Utils.showLogAndMsg(mContext,TAG,e.toString(),true);
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
        // destroy detaches views, so it is run on the UI thread; the clicked banner is dropped and
        // a new one requested.
        mContext.runOnUiThread(()->{
           try {
               destroyAndInit();
           }catch(Exception e){Utils.showLogAndMsg(mContext,"BannerAdE",e.getLocalizedMessage(),true);}
        });
	}
	
    /**
     * Uses the banner placement id from the activity; initBanner overrides the layout params set
     * here.
     */
    protected AdView getFbAdView(AdSize bannerAdSize) {
        AdView adView = new AdView(mContext, mContext.getBannerAdId(), bannerAdSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.CENTER;
        params.setMargins(0,10,0,10);
        adView.setLayoutParams(params);
        return adView;
    }
	
	public void destroyAndInit(){
		destroy();
        // A blocked banner is only destroyed, never reloaded.
        if(StartAppAdsActivity.fbInitBannerAdDone!=StartAppAdsActivity.AD_BLOCKED) {
            StartAppAdsActivity.fbInitBannerAdDone = -1;
            initBanner();
        }
	}
	
	public void destroy(){
    	if(fbBannerAdView==null){return;}
    	try{
            fbBannerAdView.destroy();
    	}catch(Exception e){
            Utils.showLogAndMsg(mContext,TAG,"Destroy banner error: "+e.getLocalizedMessage(), true);
        }
    	// Taken out of its holder and cleared even if destroy threw, so the next initBanner builds a
    	// new view. A load cut off here never reports, so its state goes back to -1.
    	if(fbBannerAdView.getParent()!=null){((ViewGroup)fbBannerAdView.getParent()).removeView(fbBannerAdView);}
    	fbBannerAdView=null;
        if(StartAppAdsActivity.fbInitBannerAdDone==StartAppAdsActivity.AD_LOADING){StartAppAdsActivity.fbInitBannerAdDone=-1;}
    }

}
