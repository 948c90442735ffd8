/*
 * Shows a single modal wait dialog built in code, with an indeterminate spinner beside a message,
 * and dismisses it later. The dialog is held in a static field so dismiss can reach it from
 * anywhere. toast is a shortcut for a short Toast.
 */
package com.quanotra.basemodule.utils;

public class ProgressUtils
{

	/**
	 * Holds only the latest dialog: showing a second one before dismiss overwrites this reference,
	 * leaving the first one out of dismiss's reach.
	 */
	private static androidx.appcompat.app.AlertDialog dialog;

	public static void showProgressDialog( android.content.Context context )
	{
		showProgressDialog( context, "Please wait ..." );
	}

	public static void showProgressDialog( android.content.Context context, String msg )
	{
		// 30 dp converted to pixels, used for the layout's padding and the gap between spinner and
		// text.
		int padding = (int) Utils.convertDpToPixel( 30, context );

		android.widget.LinearLayout linear = new android.widget.LinearLayout( context );

		linear.setOrientation( android.widget.LinearLayout.HORIZONTAL );
		linear.setPadding( padding, padding, padding, padding );
		linear.setGravity(android.view.Gravity.CENTER);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		params.gravity = android.view.Gravity.CENTER;
		linear.setLayoutParams(params);

		android.widget.ProgressBar progressBar = new android.widget.ProgressBar( context );
		progressBar.setIndeterminate( true );
		progressBar.setPadding( 0, 0, padding, 0 );
		progressBar.setLayoutParams( params );

		params = new android.widget.LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams
				.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT );
		params.gravity = android.view.Gravity.CENTER;

		android.widget.TextView textView = new android.widget.TextView( context );
		textView.setText( msg );
		textView.setTextColor( android.graphics.Color.parseColor("#000000") );
		// Size in sp, the default unit of setTextSize.
		textView.setTextSize( 20 );
		textView.setLayoutParams( params );

		linear.addView( progressBar );
		linear.addView( textView );

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder( context,
				com.quanotra.basemodule.R.style.MyDialogTheme );
		// Cancelable, so the back button can close it without dismiss being called.
		builder.setCancelable( true );
		builder.setView( linear );

		dialog = builder.create();
		dialog.show();

		// Attributes are changed after show, once the window exists, so WRAP_CONTENT shrinks the
		// dialog to fit its content instead of the theme's width.
		if( dialog.getWindow() != null )
		{
			android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
			layoutParams.copyFrom( dialog.getWindow().getAttributes() );
			layoutParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes( layoutParams );
		}
	}

	public static void dismiss()
	{
		if( dialog != null && dialog.isShowing() )
			dialog.dismiss();
	}

	public static void toast( android.content.Context context, String msg )
	{
		android.widget.Toast.makeText( context, msg, android.widget.Toast.LENGTH_SHORT ).show();
	}

}
