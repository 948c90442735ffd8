package com.quanotra.basemodule.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.nativead.AdvanceNativeAdUtils;
import com.quanotra.basemodule.utils.Utils;

import java.util.List;
import java.util.Vector;

/**
 * This coponent is staing Facebook ad for ads. FB 5 post item ad,
 * Create your FB object via sample added add layout.
 */
public abstract class FbRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int AD_DISPLAY_FREQUENCY = 5;

	protected List mRecyclerViewItems;
	private Context mContext;
	private NativeAdsManager mNativeAdsMgr;

	/**
	 * Constructor to initialize global values
	 * @param context of activity or dailog
	 * @param items data array
	 * @param manager fb ads manager object
	 */
	public FbRecyclerAdapter(Context context, List<?> items, NativeAdsManager manager) {
		mContext = context;
		mRecyclerViewItems = items;
		mNativeAdsMgr = manager;
		// Ads are inserted only once, at construction; ads the manager loads later never appear.
		addNativeAds(); // Push all object in array list with regular loop
	}

	/**
	 * Set add to Data array in every 5 items to show regular item After every 5 item ob Data
	 */
	private void addNativeAds() {
		//Creating collection to push or array list
		Vector<Integer> itemsRange = new Vector<>();

		// No ads are inserted unless the manager exists and the static load flag is AD_LOADED; the
		// list is left as given.
		if (mNativeAdsMgr == null || StartAppAdsActivity.fbInitRecyclerAdDone != StartAppAdsActivity.AD_LOADED) {
			Utils.log(mContext, false, "NativeListAdsE", "Could not showing as NativeAdsMgr is "+((mNativeAdsMgr == null)?"null":" not null")+" or " + ((StartAppAdsActivity.fbInitRecyclerAdDone == StartAppAdsActivity.AD_LOADED)? "loaded" : "Error Code: " + StartAppAdsActivity.fbInitRecyclerAdDone )+" loaded.", true);
			return;
		}

		//Loop over Data and check condition for ads
		for (int itemIndex = 1; itemIndex < mRecyclerViewItems.size(); itemIndex++) {
			// This condition adds an ad view to every AD_DISPLAY_FREQUENCY blocks. In
			// the example, the ad view appears after every 5 list items.
			if (itemIndex > 0 && (itemIndex + (AD_DISPLAY_FREQUENCY - 2)) % AD_DISPLAY_FREQUENCY == 0) {
				// Indices come from the original list before insertion: (i + 3) % 5 == 0 picks 2,
				// 7, 12 and so on.
				itemsRange.add(itemIndex);
			}
		}

		//Loop over and push ads object
		int adCounter = 0;
		// One ad is requested for each chosen slot; a null ad leaves that slot empty.
		for (int i = 0; i < itemsRange.size(); i++) {
			NativeAd ad = mNativeAdsMgr.nextNativeAd();

			//If ad not null than unregister and add in data array
			if (ad != null) {
				// Detaches the ad from any view it was registered with before it is placed in the
				// list.
				ad.unregisterView();
				// adCounter shifts each slot past ads already inserted. Example with 10 items:
				// slots 2 and 7 become positions 2 and 8, so 5 items sit between ads and the size
				// becomes 12.
				mRecyclerViewItems.add(itemsRange.get(i)+ adCounter, ad);
				adCounter++;
			}
		}
	}

	private static final int POST_TYPE = 0;
	private static final int AD_TYPE = 1;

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
		if (viewType == AD_TYPE) {
			// The ad holder is built with the adapter's stored context, not the parent's.
			return AdvanceNativeAdUtils.inflateFbNativeAds(mContext, parent);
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
		// Uses the holder's own type, which RecyclerView set from getItemViewType.
		if (holder.getItemViewType() == AD_TYPE) {
			// The factory must return an AdHolder, and the item at an ad position must be a
			// NativeAd, or these casts throw.
			AdvanceNativeAdUtils.populateFbNativeAd(mContext, (NativeAd) mRecyclerViewItems.get(position), (AdHolder) holder);
		} else {
			bindViewHolder(mContext, mRecyclerViewItems, holder, position);
		}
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
	 * @param position
	 * @return view type else default for text
	 */
	@Override
	public int getItemViewType(int position) {
		// An AdHolder stored in the list also counts as an ad row.
		boolean isAdHolderInstance = mRecyclerViewItems.get(position) instanceof AdHolder;
		return (mRecyclerViewItems.get(position) instanceof NativeAd || isAdHolderInstance) ? AD_TYPE : POST_TYPE;
	}

	/** This class keeps a reference to each view of a Facebook native ad.
	 */
	public static class AdHolder extends RecyclerView.ViewHolder {
		/**
		 * Each view is looked up by id in the constructor and is null if the layout lacks that id.
		 */
		public NativeAdLayout nativeAdLayout;
		public Button btnAdCallToAction;
		public TextView tvAdTitle;
		public TextView tvAdBody;
		public TextView tvAdSocialContext;
		public TextView tvAdSponsoredLabel;
		public MediaView ivAdIcon;
		public MediaView mvAdMedia;
		public LinearLayout adChoicesContainer;

		/**
		 * The root must be a NativeAdLayout, so the ad layout's top element has to be that view.
		 */
		public AdHolder(NativeAdLayout itemView) {
			super(itemView);
			nativeAdLayout = itemView;

			// Link the view and view components
			mvAdMedia = itemView.findViewById(R.id.native_ad_media);
			tvAdTitle = itemView.findViewById(R.id.native_ad_title);
			tvAdBody = itemView.findViewById(R.id.native_ad_body);
			tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
			tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
			btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
			ivAdIcon = itemView.findViewById(R.id.native_ad_icon);

			adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
		}
	}


	/**
	 * @param context of class
	 * @param recyclerViewItems data to be pass to fill all in view with data
	 * @param viewHolder
	 * @param position
	 */
	public abstract void bindViewHolder(Context context, List<?> recyclerViewItems,
										RecyclerView.ViewHolder viewHolder, int position);

	/**
	 * @param parent
	 * @param paramBoolean
	 * @param viewType
	 * @return object of ViewHoder to creating any view in Recyclerview
	 */
	public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
															 boolean paramBoolean, int viewType);
}
