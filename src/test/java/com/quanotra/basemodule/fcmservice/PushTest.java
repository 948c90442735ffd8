/*
 * Robolectric test of push messaging against a local AppServer whose port goes into the system
 * property MyApplicatoin reads as its server URL. It covers: a missing token, a token stored
 * through the messaging service, register and send replies shown as toasts, a notification built
 * from an incoming message, and an error toast once the server is stopped. Replies arrive from
 * background requests, so awaitToast polls while idling the main looper.
 */
package com.quanotra.basemodule.fcmservice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.quanotra.basemodule.MyApplicatoin;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;

    @After
    public void tearDown() {
        // Removes the URL and stops the server so later tests do not reach this test's server.
        System.clearProperty(MyApplicatoin.SERVER_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void storesTokenRegistersSendsAndShowsPushedMessage() throws Exception {
        server = new AppServer(tmp.newFile("releases.json"));
        System.setProperty(MyApplicatoin.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.start());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's device has no ANDROID_ID, which register sends along.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Clearing the stored token makes the first register fail with the "token error!!" toast.
        SharedPrefManager.getInstance(app).saveDeviceToken(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FCMDemo demo = new FCMDemo();

        demo.register(activity, null);
        assertEquals("token error!!", ShadowToast.getTextOfLatestToast());

        // Firebase hands new tokens and messages to the one messaging service.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        demo.register(activity, null);
        // After onNewToken the token is stored, so register reaches the server and the raw JSON
        // reply is toasted.
        assertEquals("{\"status\":\"ok\",\"message\":\"Device registered\"}", awaitToast());
        demo.sendMsg(activity, null);
        assertTrue(awaitToast().contains("\"devices\":1"));

        Bundle bundle = new Bundle();
        // The gcm.n.* keys make the RemoteMessage carry a notification with title, body and click
        // action. "level" stays plain data and is handed to the tap intent.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Hello");
        bundle.putString("gcm.n.body", "A new level is out");
        bundle.putString("gcm.n.click_action", "com.quanotra.pixel.OPEN");
        bundle.putString("level", "7");
        service.onMessageReceived(new RemoteMessage(bundle));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new level is out", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // A tap opens the click action with the message's data.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.quanotra.pixel.OPEN", tap.getAction());
        assertEquals("7", tap.getStringExtra("level"));
        // A data-only message shows nothing.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("level", "8");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // The count is still 1, so the data-only message added no notification.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

        // A failed request toasts its error.
        server.stop();
        demo.sendMsg(activity, null);
        // With the server stopped, the request fails and its ConnectException text is toasted.
        assertTrue(awaitToast().contains("ConnectException"));
    }

    /**
     * Polls up to 500 times at 20 ms intervals, about 10 s, idling the main looper so posted
     * toasts can run. It fails if no new toast appeared and otherwise returns the newest toast.
     */
    private static String awaitToast() throws InterruptedException {
        int count = ShadowToast.shownToastCount();
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == count; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(ShadowToast.shownToastCount() > count);
        return ShadowToast.getTextOfLatestToast();
    }
}
