package com.quanotra.basemodule.fcmservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quanotra.basemodule.R;

import java.util.Map;

public class MyFirebaseMessagingService extends MyFirebaseInstanceIdService {

    private static final String LOG_TAG = "MyFirebaseMsgService";
    private static final int NOTIFICATION_ID = 52;

    /**
     * A data payload alone is not enough here: title, body and click action are all read from the
     * notification part of the message, and a message without one shows nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(LOG_TAG, "Data Payload: " + remoteMessage.getData().toString());
        Map<String, String> data = remoteMessage.getData();
        if (remoteMessage.getNotification() == null) return;
        String title = remoteMessage.getNotification().getTitle();
        String strMessage = remoteMessage.getNotification().getBody();
        String action = remoteMessage.getNotification().getClickAction();
        // When the message sets no click action, the fallback value ".MyActivity" is used.
        if (action == null) {
            action = ".MyActivity";
        }
        sendPushNotification(data, title, strMessage, action);
    }

    private void sendPushNotification(Map<String,String> data, String title, String message, String intentAction) {

        //display notifications start
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, com.quanotra.basemodule.utils.MyNotificationUtils.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // A tap starts this app's activity for the click action, with the data as extras.
        Intent intent = new Intent(intentAction).setPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> entry : data.entrySet()) intent.putExtra(entry.getKey(), entry.getValue());
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // On API 26 and later, the channel must exist before notify() or the notification is not
        // shown, so this runs on every message.
        createNotificationChannel(notificationBuilder);
    }


    private void createNotificationChannel(NotificationCompat.Builder notificationBuilder) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String description = "This channel is demo of FCM";
            NotificationChannel channel = new NotificationChannel(com.quanotra.basemodule.utils.MyNotificationUtils.NOTIFICATION_CHANNEL_ID, "My FCM Channel", importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists keeps its importance. Repeating this call
            // for each message does not reset the user's settings.
            notificationManager.createNotificationChannel(channel);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The id is fixed, so each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }


}
