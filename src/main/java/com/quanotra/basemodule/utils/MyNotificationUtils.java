/*
 * Posts two kinds of system notification: a plain text one under NOTIFICATION_ID and an expanded
 * picture one under BIG_NOTIFICATION_FLAG. Each branches on Android O, where a channel must be
 * created before posting and the builder takes the channel ID, while older versions use the
 * channel-less builder. A tap fires a PendingIntent that opens the given activity class, or on
 * pre-O picture notifications views the image URL. Because the IDs are fixed, posting again
 * replaces the earlier notification of the same kind.
 */
package com.quanotra.basemodule.utils;

public class MyNotificationUtils
{

	/**
	 * Serves as both the notify ID and the PendingIntent request code, so each new small
	 * notification replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 52;
	public static final String NOTIFICATION_CHANNEL_ID = "expmgr_notification";
	/**
	 * Notify ID and PendingIntent request code for the picture notification.
	 */
	public static final int BIG_NOTIFICATION_FLAG = 101;

	public static void displaySmallNotificatoin( androidx.appcompat.app.AppCompatActivity activity,
												 String title, String message,
												 int notificationIcon )
	{
		// A null class means the tap intent names no component.
		displaySmallNotificatoin( activity, title, message, null, notificationIcon );
	}

	public static void displaySmallNotificatoin( android.content.Context context, String title, String message,
												 Class clazz, int notificationIcon )
	{
		android.app.NotificationManager notificationManager = (android.app.NotificationManager)
				context.getSystemService( android.content.Context.NOTIFICATION_SERVICE );
		android.util.Log.d( "Notification", "Notification for: " + ( (android.os.Build.VERSION.SDK_INT >=
				android.os.Build.VERSION_CODES.O) ) );

		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O )
		{
			android.content.Intent intent = null;
			if( clazz != null )
				intent = new android.content.Intent( context, clazz );
			else
				intent = new android.content.Intent();

			intent.addFlags( android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP );
			// setFlags replaces the flag added just above, leaving CLEAR_TOP and SINGLE_TOP, so an
			// activity already on top is reused rather than stacked again.
			intent.setFlags( android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP |
					android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP );

			// Created on every call with the title as its visible name, because on O and later a
			// notification posted to a channel that does not exist is not shown.
			android.app.NotificationChannel notificationChannel = new android.app.NotificationChannel( NOTIFICATION_CHANNEL_ID, title, android
					.app.NotificationManager.IMPORTANCE_HIGH );
			notificationChannel.enableVibration( true );
			notificationManager.createNotificationChannel( notificationChannel );

			// FLAG_ONE_SHOT lets the tap intent fire only once.
			android.app.PendingIntent pendingIntent = android.app.PendingIntent
					.getActivity( context, NOTIFICATION_ID, intent,android.app.PendingIntent.FLAG_ONE_SHOT );

			androidx.core.app.NotificationCompat.Builder builder
					= new androidx.core.app.NotificationCompat.Builder( context,NOTIFICATION_CHANNEL_ID );
			builder.setContentTitle(title)
					.setSmallIcon( notificationIcon )
					.setContentText(message)
					.setDefaults(android.app.Notification.DEFAULT_ALL)
					.setAutoCancel(true)
					.setLargeIcon( android.graphics.BitmapFactory.decodeResource( context.getResources(),
							notificationIcon ) )
					.setBadgeIconType( androidx.core.app.NotificationCompat.BADGE_ICON_SMALL )
					.setSound( android.media.RingtoneManager.getDefaultUri( android.media.RingtoneManager.TYPE_NOTIFICATION ) );

			builder.setContentIntent( pendingIntent );
			android.app.Notification notification = builder.build();
			android.util.Log.d( "Notification", "Display with: " + NOTIFICATION_ID );
			notificationManager.notify( NOTIFICATION_ID, notification );
		}
		else
		{
			android.content.Intent intent = null;
			if( clazz != null )
				intent = new android.content.Intent( context, clazz );
			else
				intent = new android.content.Intent();

			intent.addFlags( android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP );
			android.app.PendingIntent pendingIntent = android.app.PendingIntent
					.getActivity( context, NOTIFICATION_ID, intent,
								  android.app.PendingIntent.FLAG_ONE_SHOT );

			android.net.Uri alarmSound = android.media.RingtoneManager
					.getDefaultUri( android.media.RingtoneManager.TYPE_NOTIFICATION );
			// Pre-O builder without a channel; BigTextStyle lets a long message expand beyond one
			// line.
			androidx.core.app.NotificationCompat.Builder builder
					= new androidx.core.app.NotificationCompat.Builder( context );
			builder.setContentTitle( title )
					.setContentText( message )
					.setAutoCancel( true )
					.setColor( androidx.core.content.ContextCompat
							.getColor( context, com.quanotra.basemodule.R.color.colorPrimary ) )
					.setSound( alarmSound )
					.setSmallIcon( notificationIcon )
					.setStyle( new androidx.core.app.NotificationCompat.BigTextStyle()
							.setBigContentTitle( title )
							.bigText( message ) );
			builder.setContentIntent( pendingIntent );
			notificationManager.notify( NOTIFICATION_ID, builder.build() );
		}
	}

	/**
	 * Downloads the picture synchronously through getBitmapFromURL, so this must run off the main
	 * thread; if the download fails, the style gets a null picture and the text is still posted.
	 */
	public static void showBigPictureStyleNotification( android.content.Context context, String title, String message,
														String encodeImageUrl, Class nextClazz, int smallResId )
	{
		android.app.NotificationManager notificationManager = (android.app.NotificationManager)
				context.getSystemService( android.content.Context.NOTIFICATION_SERVICE );

		androidx.core.app.NotificationCompat.BigPictureStyle bigPictureStyle
				= new androidx.core.app.NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle( title );
		android.graphics.Bitmap bitmap = getBitmapFromURL( encodeImageUrl );
		bigPictureStyle.bigPicture( bitmap );

		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O )
		{
			android.app.Notification notification;
			// On O and later the message is parsed as HTML and flattened for the summary, so
			// "<b>50%</b> off" shows as "50% off"; the content text below keeps the raw string.
			bigPictureStyle.setSummaryText( android.text.Html.fromHtml( message, android.text.Html.FROM_HTML_MODE_LEGACY ).toString() );
			android.content.Intent intent = new android.content.Intent( context, nextClazz );
			intent.addFlags( android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP );
			intent.setFlags( android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP |
							 android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP );
			// FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and replaces its
			// extras on each post.
			android.app.PendingIntent resultPendingIntent = android.app.PendingIntent
					.getActivity( context, BIG_NOTIFICATION_FLAG, intent,
								  android.app.PendingIntent.FLAG_UPDATE_CURRENT );
			// Posts to NOTIFICATION_CHANNEL_ID, created here as in displaySmallNotificatoin, since on
			// Android O and later that channel has to exist first.
			notificationManager.createNotificationChannel( new android.app.NotificationChannel( NOTIFICATION_CHANNEL_ID, title,
					android.app.NotificationManager.IMPORTANCE_HIGH ) );
			notification = new androidx.core.app.NotificationCompat.Builder( context, NOTIFICATION_CHANNEL_ID )
					.setSmallIcon( smallResId )
					.setTicker( title )
					.setWhen( 0 )
					.setAutoCancel( true )
					.setContentIntent( resultPendingIntent )
					.setContentTitle( title )
					.setStyle( bigPictureStyle )
					.setSmallIcon( smallResId )
					.setLargeIcon( android.graphics.BitmapFactory.decodeResource( context.getResources(), smallResId ) )
					.setContentText( message )
					.build();

			notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify( BIG_NOTIFICATION_FLAG, notification );
		}
		else
		{
			bigPictureStyle.setSummaryText( message );
			// Before O a tap opens the image URL itself with ACTION_VIEW, and nextClazz is not
			// used.
			android.app.PendingIntent pendingIntent = android.app.PendingIntent
					.getActivity(context, BIG_NOTIFICATION_FLAG, new android.content.Intent( android.content.Intent
									.ACTION_VIEW, android.net.Uri.parse( encodeImageUrl ) ),
							android.app.PendingIntent.FLAG_UPDATE_CURRENT);
			androidx.core.app.NotificationCompat.Builder builder
					= new androidx.core.app.NotificationCompat.Builder( context );
			builder.setSmallIcon( smallResId )
					.setContentTitle( title )
					.setContentText( message )
					.setStyle( bigPictureStyle );
			builder.setContentIntent( pendingIntent );
			notificationManager.notify( BIG_NOTIFICATION_FLAG, builder.build() );
		}
	}

	/**
	 * Blocking fetch and decode; returns null on any IOException, and decodeStream gives null when
	 * the bytes are not an image.
	 */
	private static android.graphics.Bitmap getBitmapFromURL( String src )
	{
		try
		{
			java.net.URL url = new java.net.URL( src );
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection();
			connection.setDoInput( true );
			connection.connect();
			java.io.InputStream input = connection.getInputStream();
			android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream( input );
			input.close();
			connection.disconnect();
			return bitmap;
		}
		catch( java.io.IOException e )
		{
			e.printStackTrace();
			return null;
		}
	}

}
