package com.quanotra.basemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdsManager;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.utils.DialogUtils;

import java.util.List;

/**
 * Demo Facebook Recyclerview adapter,
 * You can create your own adapter for recyclerview with native ads using this sample
 */
public class FbDemoAdapter extends FbRecyclerAdapter implements ItemClickListener {

	//Get LayoutInflate Object
	private final LayoutInflater mInflater;

	/**
	 * The superclass keeps its context private, so this subclass holds its own copy for the toast.
	 */
	private Context mContext;

	/**
	 * Constructor initialize default values of Context and RecyclerView
	 * @param context
	 * @param recyclerViewItems
	 */
	public FbDemoAdapter(Context context, List<?> recyclerViewItems, NativeAdsManager manager) {
		// The superclass inserts ads into the list here, before the inflater below is set.
		super(context, recyclerViewItems, manager);
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public void bindViewHolder(Context context, List<?> recyclerViewItems,
							   RecyclerView.ViewHolder viewHolder, int position) {
		// Exceptions are swallowed without logging; a failed bind leaves the row's previous text.
		try {
			// get stored model class at positions passed
			String title = (String) recyclerViewItems.get(position);

			// get Viewholder from ny recycleview item
			ViewHolder holder = (ViewHolder) viewHolder;

			//Set all data
			holder.myTextView.setText(title);
		} catch (Exception e) {
		}
	}

	/**
	 * No error handling here, unlike the AdMob demo; an inflation failure propagates to
	 * RecyclerView.
	 */
	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, boolean paramBoolean, int viewType) {
		//Get your layout decaling obeect
		View view = mInflater.inflate(R.layout.demo_recyler_view, null, false);

		//Retubnthe object
		return new ViewHolder(view);
	}

	/**
	 * Inner classes, get reference of xml layout below viewholder
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView myTextView;

		ViewHolder(View itemView) {
			super(itemView);

			// get your layout textview, here simply we display text only but you cn have big UI
			// with image, button etc
			myTextView = itemView.findViewById(R.id.tvAnimalName);
			// The whole row is clickable; ad rows use a different holder and never reach this
			// listener.
			itemView.setOnClickListener(this);
		}

		/**
		 * Create OnClick listener
		 * @param view
		 */
		@Override
		public void onClick(View view) {
			// call onItemClick when user click on card
			onItemClick(view, getAdapterPosition());
		}
	}

	/**
	 * OnItemClick to display selected position
	 *
	 * @param view
	 * @param position
	 */
	@Override
	public void onItemClick(View view, int position) {
		// Here i am displaying selected item poition to test
		DialogUtils.msgToast(mContext, "Click on position: " + position);
	}
}
