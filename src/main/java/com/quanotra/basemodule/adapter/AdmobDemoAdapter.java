package com.quanotra.basemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.utils.DialogUtils;
import com.quanotra.basemodule.utils.Utils;

import java.util.List;

/**
 * Demo Admob Recyclerview adapter,
 * You can create your own adapter for recyclerview with native ads using this sample
 */
public abstract class AdmobDemoAdapter extends AdmobRecyclerAdapter implements ItemClickListener {

	//Get LayoutInflate Object
	private final LayoutInflater mInflater;

	/**
	 * Constructor initialize default values of Context and RecyclerView
	 * @param context
	 * @param recyclerViewItems
	 */
	public AdmobDemoAdapter(Context context, List<?> recyclerViewItems) {
		// The superclass constructor casts this context to AdMobAdsActivity and starts the native
		// ad request, so the context passed here must be that activity.
		super(context, recyclerViewItems);
		// Set after the ad request has started; ads arrive later through a callback, so the
		// inflater is ready before any insertion refreshes the list.
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Override this method to bind views with Recyclerview
	 * @param context
	 * @param recyclerViewItems
	 * @param viewHolder
	 * @param position
	 */
	@Override
	public void bindViewHolder(Context context, List<?> recyclerViewItems,
							   RecyclerView.ViewHolder viewHolder, int position) {
		// Any failure, such as a non-String item or a holder of another type, is logged and not
		// rethrown, so the row keeps whatever text it showed before.
		try {
			// get stored model class at positions passed
			String title = (String) recyclerViewItems.get(position);

			// get Viewholder from ny recycleview item
			ViewHolder holder = (ViewHolder) viewHolder;

			//Set all data
			holder.myTextView.setText(title);
		} catch (Exception e) {
			// The tag is the base adapter's class name, not this class.
			Utils.log(context, true, AdmobRecyclerAdapter.class.getName(), e);
		}
	}

	/**
	 * Create ViewHolder object using layout and return to create use there collections
	 *
	 * @param parent
	 * @param paramBoolean
	 * @param viewType
	 * @return the ViewHodler object
	 */
	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, boolean paramBoolean, int viewType) {
		try {
			//Get your layout decaling obeect
			View view = mInflater.inflate(R.layout.demo_recyler_view, null, false);

			//Retubnthe object
			return new ViewHolder(view);
		} catch (Exception e) {
			Utils.log(mContext, true, AdmobRecyclerAdapter.class.getName(), e);
		}
		// Reached only when inflation or holder creation threw; the caller then gets null.
		return null;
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
			// The whole row is clickable, not just the text view.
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
