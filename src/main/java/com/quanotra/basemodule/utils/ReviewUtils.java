/*
 * Builds store links for rating the app, upgrading it and listing the vendor's other apps. When
 * isBlackBerry matches, the links use an alternative web store and IDs read from AppStore
 * settings; otherwise they point at Google Play by package name or developer name.
 */
package com.quanotra.basemodule.utils;

public class ReviewUtils
{

	public static android.net.Uri getReviewUri( android.content.Context context )
	{
		// if platform is blackberry
		if( isBlackBerry() )
		{
			boolean isFreeApp = com.quanotra.basemodule.data.AppStore.getBoolean( context,
					"KEY_Free", true );
			StringBuilder sb = new StringBuilder();
			sb.append( "http://appworld.blackberry.com/webstore/content/" );
			// A missing ID falls back to -1, which is appended as is, giving ".../content/-1".
			sb.append( (isFreeApp) ? com.quanotra.basemodule.data.AppStore.getInt( context,
					"KEY_FREE_ID", -1 ):
					com.quanotra.basemodule.data.AppStore.getInt( context,
							"KEY_PAID_ID", -1 ) );
			return android.net.Uri.parse( sb.toString() );
		}
		return android.net.Uri.parse( "https://play.google.com/store/apps/details?id=" +
				context.getPackageName() );
	}

	public static android.net.Uri getUpgradeToProUri( android.content.Context context )
	{
		// if platform is blackberry
		if( isBlackBerry() )
		{
			return android.net.Uri.parse( "http://appworld.blackberry.com/webstore/content/" +
					com.quanotra.basemodule.data.AppStore.getInt( context, "BB_VENDOR_ID", -1 ) );
		}
		// On Play this is the same link as getReviewUri: the details page of the current package.
		return android.net.Uri.parse( "https://play.google.com/store/apps/details?id=" +
				context.getPackageName() );
	}

	public static android.net.Uri getMoreAppsUri( android.content.Context context )
	{
		// if platform is blackberry
		if( isBlackBerry() )
		{
			return android.net.Uri.parse( "http://appworld.blackberry.com/webstore/vendor/" +
					com.quanotra.basemodule.data.AppStore.getInt( context, "BB_VENDOR_ID", -1 ) );
		}
		return android.net.Uri.parse( "https://play.google.com/store/apps/developer?id=" +
				com.quanotra.basemodule.data.AppStore.getString( context, "PLAY_VENDOR_ID", "Sample Apps" ) );
	}

	public static boolean isBlackBerry(){
		String brand = android.os.Build.BRAND;
		String manufacturer = android.os.Build.MANUFACTURER;
		// True when os.name is exactly "qnx" and the manufacturer matches, or when the brand
		// matches; the manufacturer and brand checks ignore case, but the os.name check does not.
		return ( System.getProperty( "os.name" ).equals( "qnx" ) && manufacturer.equalsIgnoreCase( "RIM" ) ) ||
				brand.equalsIgnoreCase( "BlackBerry" );
	}

	public static boolean isPlaybookOfBlackBerry(){
		String manufacturer = android.os.Build.MANUFACTURER;
		String device = android.os.Build.DEVICE;
		return device.equalsIgnoreCase( "Playbook" ) && manufacturer.equalsIgnoreCase( "RIM" );
	}

}
