/*
 * Wraps blocking HTTP access for an Android app: HttpURLConnection helpers that fetch a URL into a
 * byte array or Bitmap, and google-http-client calls that send GET requests through a request
 * factory. getRestrictedConnection, createRequestFactory and getGoogleHeader chain together so
 * each request carries JSON-style headers, the app's package name and its signing-certificate
 * SHA1, plus a Jackson JSON parser. The byte-reading helpers hand their streams to close, which
 * shuts both and swallows errors. No method switches threads, so callers must stay off the main
 * thread.
 */
package com.quanotra.basemodule.utils;

public class HttpUtils
{
	/**
	 * Shared by every getRestrictedConnection call rather than built per request.
	 */
	public static final com.google.api.client.http.HttpTransport HTTP_TRANSPORT = new com.google.api.client.http.javanet.NetHttpTransport();

	/**
	 * Only creates the connection object; nothing is sent until the caller connects or reads. The
	 * cast throws ClassCastException for non-HTTP schemes such as file:.
	 */
	public static java.net.HttpURLConnection getConnection( String url ) throws java.io.IOException, Exception
	{
		java.net.URL link = new java.net.URL( url );
		return (java.net.HttpURLConnection) link.openConnection();
	}

	/**
	 * Sends a request with the given method without following redirects and returns the body
	 * stream, which the caller owns and must close; an error status makes getInputStream throw
	 * IOException.
	 */
	public static java.io.InputStream getInputStream( String link, String method ) throws java.io.IOException,
				Exception
	{
		java.net.URL url = new java.net.URL( link );
		java.net.HttpURLConnection urlConnection = (java.net.HttpURLConnection) url.openConnection();
		urlConnection.setDoOutput( true );
		urlConnection.setInstanceFollowRedirects( false );
		urlConnection.setRequestMethod( method );
		urlConnection.setRequestProperty( "Content-Type", "text/plain" );
		urlConnection.setRequestProperty( "charset", "utf-8" );
		urlConnection.connect();
		return urlConnection.getInputStream();
	}

	public static byte[] readData( String url ) throws java.io.IOException, Exception
	{
		return readData( getConnection( url ).getInputStream() );
	}

	/**
	 * Adds the package name and certificate SHA1 headers that let a key-restricted service
	 * identify the calling app.
	 */
	public static byte[] readData( android.content.Context context, String url )  throws java.io.IOException, Exception
	{
		java.net.HttpURLConnection httpURLConnection = getConnection( url );
		httpURLConnection.setRequestProperty( "Content-Type", "application/json; charset=UTF-8" );
		httpURLConnection.setRequestProperty( "Accept", "application/json" );
		String packageName = context.getPackageName();
		httpURLConnection.setRequestProperty( "X-Android-Package", packageName );
		httpURLConnection.setRequestProperty( "X-Android-Cert", getSignature( context.getPackageManager(),
				packageName ) );
		httpURLConnection.connect();
		return readData( httpURLConnection.getInputStream() );
	}

	/**
	 * Reads until read returns -1 and returns everything read, so an empty body gives a
	 * zero-length array. The finally block closes the input stream even when read throws, so
	 * callers must not reuse it.
	 */
	public static byte[] readData( java.io.InputStream inputStream ) throws java.io.IOException
	{
		java.io.ByteArrayOutputStream outputStream = null;
		try
		{
			int bufferSize = 2024;
			outputStream = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[ bufferSize ];
			int len = 0;
			while( ( len = inputStream.read( buffer, 0, buffer.length ) ) != -1 )
				outputStream.write( buffer, 0, len );
			outputStream.flush();
			return outputStream.toByteArray();
		}
		finally
		{
			close( inputStream, outputStream );
		}
	}

	/**
	 * Returns the SHA1 signature of the provided package with its current
	 * active certificate.
	 *
	 * <p>
	 * Assumes there is only one active certificate. Previous ones are ignored.
	 *
	 * @param pm the package manager
	 * @param packageName package name to get the signature of
	 * @return signature as a lower case hex string or {@code null} for
	 *         non-existing packages or packages without any certificates.
	 */
	public static String getSignature(android.content.pm.PackageManager pm, String packageName )
	{
		try
		{
			android.content.pm.PackageInfo pkgInfo = pm.getPackageInfo(
					packageName, android.content.pm.PackageManager.GET_SIGNATURES );
			if (pkgInfo == null || pkgInfo.signatures == null
					|| pkgInfo.signatures.length == 0 || pkgInfo.signatures[0] == null)
			{
				return null;
			}
			else
			{
				return signatureDigest(pkgInfo.signatures[0]);
			}
		}
		catch (android.content.pm.PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Hashes the raw certificate bytes with SHA1 and hex-encodes the 20-byte digest as 40
	 * lowercase characters, so bytes 0xAB 0x01 become "ab01". Returns null if SHA1 is unavailable.
	 */
	private static String signatureDigest(android.content.pm.Signature sig)
	{
		byte[] signature = sig.toByteArray();
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA1");
			byte[] digest = md.digest(signature);
			return com.google.common.io.BaseEncoding.base16().lowerCase().encode(digest);
		} catch (java.security.NoSuchAlgorithmException e) {
			return null;
		}
	}

	public static com.google.api.client.http.HttpResponse getRestrictedConnection( android.content.Context context,
																				   String uri,
																				   java.util.HashMap<String,String> query,
																				   String mediaType )
																				   throws java.io.IOException
	{
		com.google.api.client.http.HttpRequestFactory requestFactory = createRequestFactory( context,
				HTTP_TRANSPORT, mediaType );

		com.google.api.client.http.HttpRequest request = requestFactory.buildGetRequest(
				new com.google.api.client.http.GenericUrl( uri ) );

		if( query != null && query.size() > 0 )
		{
			java.util.Set<String> keys = query.keySet();
			for( String key : keys )
				request.getUrl().put( key, query.get( key ) );
		}
		return request.execute();
	}

	/**
	 * Installs the headers on the request and also returns them. Content-Type appends a UTF-8
	 * charset, so "application/json" becomes "application/json; charset=UTF-8", while Accept gets
	 * mediaType alone.
	 */
	public static GoogleHeaders getGoogleHeader( android.content.Context context,
												 String mediaType,
												 com.google.api.client.http.HttpRequest request )
	{
		GoogleHeaders headers = new GoogleHeaders();
		headers.setApplicationName("Sample Apps advance find places application");
		headers.put( "Content-Type", mediaType + "; charset=UTF-8" );
		headers.put("Accept", mediaType );
		String packageName = context.getPackageName();
		headers.put("X-Android-Package", packageName);
		headers.put("X-Android-Cert", getSignature( context.getPackageManager(), packageName ) );
		headers.setApplicationName("GPSMap Free for Android");
		request.setHeaders( headers );
		return headers;
	}

	/**
	 *
	 * @param mediaType like application/json, video/mp4, etc
	 * @return request factory that sets the headers and a JSON parser on every request
	 */
	public static com.google.api.client.http.HttpRequestFactory createRequestFactory( final android.content.Context context,
																					  com.google.api.client.http.HttpTransport transport,
																					  final String mediaType )
	{
		// Runs once for each request the factory builds, so every request gets freshly built
		// headers, including a new signature lookup, and its own JSON object parser.
		return transport.createRequestFactory( new com.google.api.client.http.HttpRequestInitializer()
		{
			@Override
			public void initialize( com.google.api.client.http.HttpRequest request )
			{
				GoogleHeaders header = getGoogleHeader( context, mediaType, request );
				request.setHeaders( header );
				request.setParser( new com.google.api.client.json.JsonObjectParser(
						new com.google.api.client.json.jackson2.JacksonFactory() ) );
			}
		});
	}

	/**
	 * True only when the active network's type name is WIFI or MOBILE, ignoring case, and it is
	 * connected or connecting. Any other type, or a missing service or active network, gives
	 * false.
	 */
	public static boolean isNetworkAvailable( android.content.Context context )
	{
		// check if network is available
		android.net.ConnectivityManager conn = (android.net.ConnectivityManager)
				context.getSystemService( android.content.Context.CONNECTIVITY_SERVICE );

		if( conn == null )
			return false;

		android.net.NetworkInfo iNet = conn.getActiveNetworkInfo();
		if( iNet == null )
			return false;

		String networkName = iNet.getTypeName();
		if( networkName == null || networkName.isEmpty() )
			return false;

		boolean isWiFiAvailable = false;
		boolean isMobileAvailable = false;
		isWiFiAvailable = ( networkName.equalsIgnoreCase( "WIFI" ) )
				?iNet.isConnectedOrConnecting(): false;
		isMobileAvailable = ( networkName.equalsIgnoreCase( "MOBILE" ) )
				?iNet.isConnectedOrConnecting(): false;
		//check if network available
		return ( isWiFiAvailable || isMobileAvailable )?true: false;
	}

	/**
	 * Buffers the whole body in memory before decoding. Returns null when any step throws,
	 * printing only the message, and also when the bytes are not a decodable image.
	 */
	public static android.graphics.Bitmap getBitmap( String link )
	{
		java.io.InputStream is = null;
		java.io.ByteArrayOutputStream byteBuffer = null;
		try
		{
			java.net.URL url = new java.net.URL( link );
			java.net.HttpURLConnection urlConnection = ( java.net.HttpURLConnection )url.openConnection();
			is = urlConnection.getInputStream();
			byteBuffer = new java.io.ByteArrayOutputStream();
			int bufferSize = 2048;
			byte[] buffer = new byte[ bufferSize ];
			int len = 0;
			while( ( len = is.read( buffer, 0, buffer.length ) ) != -1 )
			{
				byteBuffer.write( buffer, 0, len );
			}
			byte[] data = byteBuffer.toByteArray();
			return android.graphics.BitmapFactory.decodeByteArray( data, 0, data.length );
		}
		catch( java.lang.Exception e )
		{
			System.out.println( e.getMessage() );
			return null;
		}
		finally
		{
			close( is, byteBuffer );
		}
	}

	/**
	 * Same download as getBitmap but returns raw bytes; null means failure, while an empty body
	 * gives a zero-length array.
	 */
	public static byte[] getData( String link )
	{
		java.io.InputStream is = null;
		java.io.ByteArrayOutputStream byteBuffer = null;
		try
		{
			java.net.URL url = new java.net.URL( link );
			java.net.HttpURLConnection urlConnection = ( java.net.HttpURLConnection )url.openConnection();
			is = urlConnection.getInputStream();
			byteBuffer = new java.io.ByteArrayOutputStream();
			int bufferSize = 2048;
			byte[] buffer = new byte[ bufferSize ];
			int len = 0;
			while( ( len = is.read( buffer, 0, buffer.length ) ) != -1 )
			{
				byteBuffer.write( buffer, 0, len );
			}
			return byteBuffer.toByteArray();
		}
		catch( java.lang.Exception e )
		{
			System.out.println( e.getMessage() );
			return null;
		}
		finally
		{
			close( is, byteBuffer );
		}
	}

	/**
	 * Each close has its own try, so a failure or null on one stream still lets the other close;
	 * every exception, including the NullPointerException from a null argument, is swallowed.
	 */
	public static void close( java.io.InputStream is, java.io.OutputStream os )
	{
		try
		{
			is.close();
		}
		catch( java.lang.Exception e ){}
		try
		{
			os.close();
		}
		catch( java.lang.Exception e ){}
	}

}
