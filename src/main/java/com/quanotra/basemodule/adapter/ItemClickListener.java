package com.quanotra.basemodule.adapter;

import android.view.View;

/**
 * This interface will provide you on clickListener to get set Clickl listener for ewach view
 */
public interface ItemClickListener {
	/**
	 * position is the adapter position; it can be RecyclerView.NO_POSITION if the row was removed
	 * before the click was handled.
	 */
	void onItemClick(View view, int position);
}
