package com.quanotra.basemodule.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.nativead.AdvanceNativeAdUtils;

import java.util.List;

/**
 * This coponent is stating Admob ad for ads Admob. for create Admob ad in List like facebook ad.
 * Admob no way to implement ads in recyclerview, this is you te preparar to create via Google SDK.
 * this code by me to create similar like facebook ad in recyclerView.
 * Create your Admob object via sample added add layout.
 * <p>
 * This is RecylerView implementation for display your data in list, any view can be create
 * you can use this template
 */
public abstract class SmmatoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Set Code
    public static final int NUMBER_OF_ADS = 5;
    /**
     * The caller's list, not a copy; nothing is added here, so callers put UnifiedNativeAd objects
     * into it themselves.
     */
    protected final List mRecyclerViewItems; // store all data or update it to base
    protected final Context mContext;


    /**
     * Constructor to initialize global values
     *
     * @param context   of ativity or dialog
     * @param items     each item in view
     */
    public SmmatoRecyclerAdapter(Context context, List<?> items) {
        mContext = context;
        // Unlike the AdMob adapter, no ads are loaded, so the context may be any Context.
        mRecyclerViewItems = items;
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
     * @param viewType If viewtype is not ads than simply call
     *                 To create your own view from another xml layout.
     *                 need to create viewhodder class below full source code.
     * @return object of viewholder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NATIVE_APP_INSTALL_AD_VIEW_TYPE) {
            // Uses the parent's context, not mContext.
            return AdvanceNativeAdUtils.inflateNativeAppInstallAd(parent.getContext(), parent);
        } else {
            return createViewHolder(parent, false, viewType);
        }
    }

    /**
     * Binding data with view items
     *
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
        // The live list, including any ad objects the caller added.
        return mRecyclerViewItems;
    }

    /**
     * @param context           of class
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
     * @return object of ViewHoder to creating any view in Recyclerview
     */
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
                                                             boolean paramBoolean, int viewType);

}
