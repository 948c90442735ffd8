package com.quanotra.basemodule.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.AdMobAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.nativead.AdvanceNativeAdUtils;
import com.quanotra.basemodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This coponent is stating Admob ad for ads Admob. for create Admob ad in List like facebook ad.
 * Admob no way to implement ads in recyclerview, this is you te preparar to create via Google SDK.
 * this code by me to create similar like facebook ad in recyclerView.
 * Create your Admob object via sample added add layout.
 *
 * This is RecylerView implementation for display your data in list, any view can be create
 * you can use this template
 *
 */
public abstract class AdmobRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	//Set Code
	public static final int NUMBER_OF_ADS = 5;

	/**
	 * Ads in the order their load callbacks arrived; insertInMenuItems cycles through this list.
	 */
	public List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
	/**
	 * The caller's list itself, not a copy; ads are inserted into it, so it must be mutable and
	 * the caller sees it grow.
	 */
	protected final List mRecyclerViewItems; // store all data or update it to base
	protected final Context mContext;
	/**
	 * Starts at 1 and counts each loaded or failed ad, so the insert runs on the second answer:
	 * first callback sees 1, second sees 2.
	 */
	private int countNativeAds = 1;

	/**
	 * Constructor to initialize global values
	 *
	 * @param context of ativity or dialog
	 * @param items each item in view
	 */
	public AdmobRecyclerAdapter(Context context, List<?> items) {
		mContext = context;
		mRecyclerViewItems = items;
		// Runs during construction, before subclass fields are set; the context must be an
		// AdMobAdsActivity or the cast throws.
		loadNativeAd(context, ((AdMobAdsActivity) mContext).getNativeAdId());
	}

	/**
	 * @return the Racycler view item size meaning no of card/data will be displayed.
	 * Ass we implementing ads in card so we use add ads postion size also. so basically its gives full card size
	 */
	@Override
	public int getItemCount() {
		return mRecyclerViewItems.size();
	}

	/**
	 * Meaning: we implement for two view so it has two types of view
	 * one normal card view
	 * second ads view
	 *
	 * @param position
	 * @return view type else default for text
	 */
	private static final int MENU_ITEM_VIEW_TYPE = 0;
	private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;

	@Override
	public int getItemViewType(int position) {
		// INVALID_TYPE matches neither view type, so onCreateViewHolder hands it to createViewHolder.
		if (mRecyclerViewItems.isEmpty())
			return RecyclerView.INVALID_TYPE;

		// Rows are recognised as ads only by the object type stored in the item list.
		return mRecyclerViewItems.get(position) instanceof UnifiedNativeAd
				? NATIVE_APP_INSTALL_AD_VIEW_TYPE
				: MENU_ITEM_VIEW_TYPE;
	}

	/**
	 * @param parent
	 * @param viewType
	 * If viewtype is not ads than simply call
	 * To create your own view from another xml layout.
	 * need to create viewhodder class below full source code.
	 * @return object of viewholder
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == NATIVE_APP_INSTALL_AD_VIEW_TYPE) {
			return AdvanceNativeAdUtils.inflateNativeAppInstallAd(parent.getContext(), parent);
		}else {
			return createViewHolder(parent, false, viewType);
		}
	}

	/**
	 * Binding data with view items
	 * @param holder
	 * @param position
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is recomputed from the item at this position rather than read from the holder.
		if (getItemViewType(position) != NATIVE_APP_INSTALL_AD_VIEW_TYPE) {
			bindViewHolder(mContext, mRecyclerViewItems, holder, position);
		} else {
			UnifiedNativeAd nativeAd = (UnifiedNativeAd) mRecyclerViewItems.get(position);
			// The ad layout must contain R.id.unifiedNativeAdView, or the populate call gets null.
			AdvanceNativeAdUtils.populateAppInstallAdView(
					nativeAd, holder.itemView.findViewById(R.id.unifiedNativeAdView));
		}
	}

	/**
	 * @return datatype object of Racylerview
	 */
	public List<?> getRecyclerViewItems() {
		// The live list, including any inserted ad objects.
		return mRecyclerViewItems;
	}

	/**
	 * @param context of class
	 * @param recyclerViewItems data to be pass to fill all in view with data
	 * @param viewHolder
	 * @param position
	 */
	abstract public void bindViewHolder(Context context, List<?> recyclerViewItems,
										RecyclerView.ViewHolder viewHolder, int position);

	/**
	 * @param parent
	 * @param paramBoolean
	 * @param viewType
	 *
	 * @return object of ViewHoder to creating any view in Recyclerview
	 */
	public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
															 boolean paramBoolean, int viewType);

	/**
	 * Create Admob Ad view an push to Data array
	 * @param context
	 * @param adId
	 */
	public void loadNativeAd(final Context context, String adId) {
		AdLoader.Builder builder = new AdLoader.Builder(context, adId);
		// Called once per loaded ad; with two ads requested, the insert happens once both have
		// answered and at least one has loaded.
		builder.forUnifiedNativeAd(unifiedNativeAd -> {
			// A native ad loaded successfully, insert it to into the list.
			mNativeAds.add(unifiedNativeAd);
			// Runs once, on the second answer.
			if(countNativeAds == 2) {
				insertAdsInMenuItems();
			}
			countNativeAds++;
		}).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Utils.log(context, false, "MainActivity", "The previous layout_banner_facebookxml ad failed to load. Attempting to"
						+ " load another.", true);
				// Records the failure in a static field shared with StartAppAdsActivity.
				StartAppAdsActivity.admobInitRecyclerAdDone = StartAppAdsActivity.AD_ERROR;
				// A failed ad is an answer too, so a single loaded ad still goes in.
				if(countNativeAds == 2 && !mNativeAds.isEmpty()) {
					insertAdsInMenuItems();
				}
				countNativeAds++;
			}
		}).build().loadAds(((AdMobAdsActivity)context).getAdRequest(), 2);
	}

	/**
	 * Num of count to show ads after 5 item
	 */
	public void insertAdsInMenuItems() {
		int nativeCount = 0;
		// Each insertion grows the list, so the bound rechecks size. Example with 10 items: ads go
		// in at 2 and 7, leaving 4 items between ads, and the loop ends at 12 with size 12.
		for (int i = 2; i < mRecyclerViewItems.size(); i += NUMBER_OF_ADS) {
			// Wraps around, so two ads are reused alternately down the list.
			if(nativeCount >= mNativeAds.size()){
				nativeCount = 0;
			}
			// add ad in every 5 item
			UnifiedNativeAd unifiedNativeAd = mNativeAds.get(nativeCount);
			if (unifiedNativeAd != null) {
				// Positions include ads inserted earlier; calling this again inserts another set.
				mRecyclerViewItems.add(i, unifiedNativeAd);
			}
			nativeCount++;
		}
		// A full refresh, because several positions shifted at once.
		notifyDataSetChanged();
	}
}
