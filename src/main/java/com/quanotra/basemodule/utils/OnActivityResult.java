package com.quanotra.basemodule.utils;

/**
 * Result callback. The intent comes first, then the result code.
 */
public interface OnActivityResult
{
	void onActivityResult( android.content.Intent data, int resultCode );

}
