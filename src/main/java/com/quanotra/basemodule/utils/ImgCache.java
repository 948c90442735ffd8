/*
 * Caches images by URL, loading each missing one on its own background thread. The first getImage
 * for a URL stores a placeholder and returns null, and calls made while loading also return null;
 * once the thread stores the Bitmap, later calls return it. On failure the placeholder is removed
 * so the next call retries.
 */
package com.quanotra.basemodule.utils;

public class ImgCache
{

	/**
	 * Holds either a Bitmap or a plain Object placeholder; Hashtable's synchronized methods let
	 * loader threads and callers share it.
	 */
	private static final java.util.Hashtable<String, Object> CACHE = new java.util.Hashtable<>();

	private ImgCache()
	{
	}

	public static android.graphics.Bitmap getImage( final String icon, final android.view.View view )
	{
		if( CACHE.containsKey( icon ) )
		{
			Object entry = CACHE.get( icon );
			if( !(entry instanceof android.graphics.Bitmap) )
			{
				return null;
			}
			return (android.graphics.Bitmap) entry;
		}

		// placeholder marks the image as being loaded
		CACHE.put( icon, new Object() );

		Thread thread = new Thread( new java.lang.Runnable()
		{
			public void run()
			{
				// load image
				try
				{
					java.net.URL url = new java.net.URL( icon );
					java.net.URLConnection conn = url.openConnection();
					// Non-HTTP URLs return here with the placeholder still stored, so getImage
					// keeps returning null for them.
					if( !(conn instanceof java.net.HttpURLConnection) )
						return;

					java.net.HttpURLConnection httpConn = (java.net.HttpURLConnection) conn;
					httpConn.setAllowUserInteraction( false );
					httpConn.setInstanceFollowRedirects( true );
					httpConn.setRequestMethod( "GET" );
					httpConn.connect();
					int response = httpConn.getResponseCode();
					java.io.InputStream in = null;
					if( response == java.net.HttpURLConnection.HTTP_OK )
						in = httpConn.getInputStream();
					android.graphics.drawable.BitmapDrawable drawable = (android.graphics.drawable.BitmapDrawable)
							android.graphics.drawable.BitmapDrawable.createFromStream( in, icon );
					android.graphics.Bitmap image = drawable.getBitmap();
					in.close();
					httpConn.disconnect();
					CACHE.put( icon, image );

					// tell View's UI widget to redraw itself
					if( view != null )
						view.postInvalidate();
				}
				catch( java.lang.Exception ex )
				{
					// The placeholder goes, so a later call tries this URL again.
					CACHE.remove( icon );
				}
			}
		} );

		thread.start();
		return null;
	}

}
