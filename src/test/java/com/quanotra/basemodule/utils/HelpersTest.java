/*
 * Exercises the base module's helpers under Robolectric against a real HTTP server on the loopback
 * interface, so the network code runs without mocks. Before each test the server starts with a
 * single handler. It serves a 3×2 PNG for any .png path, but fails the first /later.png request
 * with 404. For /json it echoes the request headers and query as JSON, and for any other path it
 * replies with the method and path as text. After each test the server is stopped. The tests cover
 * progress dialogs, notifications, activity results, HTTP reads, the image cache, the Play
 * Services check, the size, MD5 and random utilities, and date arithmetic.
 */
package com.quanotra.basemodule.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.api.client.json.GenericJson;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.log.LogActivity;
import com.quanotra.basemodule.log.LogUtils;
import com.quanotra.pixel.GameMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly created,
     * started and resumed activity to use as the helpers' Context.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private HttpServer server;
    /**
     * Set in startServer to the loopback URL with the port the OS picked; every test builds its
     * request URLs from it.
     */
    private String base;
    /**
     * Counts requests for /later.png so that only the first one fails; being an instance field, it
     * starts at zero in each test.
     */
    private int laterHits;

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3×2 image, so the bitmap tests can check these exact dimensions to show that a real
        // download was decoded.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the OS choose a free port, and binding to loopback keeps the server on the
        // local machine; the backlog argument 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            // The post-increment makes the first call see 0 and fail, while later calls see 1 or
            // more and fall through to the PNG branch; this is what the cache retry test depends
            // on.
            if (path.equals("/later.png") && laterHits++ == 0) {
                // A response length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                exchange.close();
                return;
            } else if (path.endsWith(".png")) {
                body = png.toByteArray();
            } else if (path.equals("/json")) {
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                // Echoes what the client sent so tests can check the package header, Accept,
                // User-Agent and query; a header that was not sent appears as the text null,
                // because String.format prints null that way.
                body = String.format("{\"pkg\":\"%s\",\"accept\":\"%s\",\"agent\":\"%s\",\"query\":\"%s\"}",
                        exchange.getRequestHeaders().getFirst("X-Android-Package"),
                        exchange.getRequestHeaders().getFirst("Accept"),
                        exchange.getRequestHeaders().getFirst("User-Agent"),
                        exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            } else {
                // Any other path echoes, for example, "GET /plain", so tests can check which HTTP
                // method the helper used.
                body = (exchange.getRequestMethod() + " " + path).getBytes(StandardCharsets.UTF_8);
            }
            // The declared length equals body.length, so the client reads exactly this body.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void progressDialogShowsAndDismisses() {
        // The message is found by searching the dialog's view tree for its text, so the test does
        // not depend on the layout's view ids.
        ProgressUtils.showProgressDialog(activity, "Loading levels");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Loading levels", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // dismiss takes no dialog argument, so ProgressUtils must keep hold of the one it showed.
        ProgressUtils.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bigPictureAndSmallNotifications() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The picture URL points at the local server; the 3×2 bitmap checked below shows the image
        // was downloaded and decoded before the notification was posted.
        MyNotificationUtils.showBigPictureStyleNotification(activity, "Look", "<b>New</b> pack",
                base + "/pic.png", LogActivity.class, R.mipmap.ic_launcher);
        assertNotNull(manager.getNotificationChannel(MyNotificationUtils.NOTIFICATION_CHANNEL_ID));
        Notification big = shadowOf(manager).getNotification(MyNotificationUtils.BIG_NOTIFICATION_FLAG);
        Bitmap picture = big.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(3, picture.getWidth());
        assertEquals(2, picture.getHeight());
        // The summary was passed with bold tags, and the expected plain text shows the markup is
        // parsed rather than shown literally.
        assertEquals("New pack", big.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // Tapping the notification must open the activity class passed in, here LogActivity.
        assertEquals(LogActivity.class.getName(),
                shadowOf(big.contentIntent).getSavedIntent().getComponent().getClassName());

        MyNotificationUtils.displaySmallNotificatoin(activity, "Hello", "A new level", R.mipmap.ic_launcher);
        Notification small = shadowOf(manager).getNotification(MyNotificationUtils.NOTIFICATION_ID);
        // The small notification uses the same channel that the first call created.
        assertEquals(MyNotificationUtils.NOTIFICATION_CHANNEL_ID, small.getChannelId());
        assertEquals("Hello", small.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new level", small.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void resultOfAnActivityStartedWhileResumedReachesTheCaller() {
        List<Object> got = new ArrayList<>();
        // The callback receives the result Intent and the result code; it records both so the
        // assertion can check their values and order.
        Utils.startActivitityForResult(activity, new Intent(Intent.ACTION_PICK),
                (data, code) -> got.addAll(Arrays.asList(data.getStringExtra("pick"), code)));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // Robolectric delivers the result as if the started activity returned RESULT_OK with a
        // "pick" extra of red.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pick", "red"));
        assertEquals(Arrays.asList("red", Activity.RESULT_OK), got);
    }

    @Test
    public void httpReadsAndRequestsCarryTheAppsIdentity() throws Exception {
        assertEquals("GET /plain", new String(HttpUtils.readData(base + "/plain"), StandardCharsets.UTF_8));
        // getInputStream uses the given method; the server echoes it, showing that PUT was sent
        // rather than GET.
        InputStream in = HttpUtils.getInputStream(base + "/put", "PUT");
        assertEquals("PUT /put", new String(HttpUtils.readData(in), StandardCharsets.UTF_8));
        String pkg = activity.getPackageName();
        // The context overload adds the app's package name as a header, and /json echoes it back.
        assertTrue(new String(HttpUtils.readData(activity, base + "/json"), StandardCharsets.UTF_8)
                .contains("\"pkg\":\"" + pkg + "\""));

        HashMap<String, String> query = new HashMap<>();
        query.put("near", "park");
        // The query map must reach the URL as near=park, and the Accept value passed in must be
        // sent; the response is parsed into a GenericJson.
        GenericJson json = HttpUtils.getRestrictedConnection(activity, base + "/json", query, "application/json")
                .parseAs(GenericJson.class);
        assertEquals(pkg, json.get("pkg"));
        assertEquals("application/json", json.get("accept"));
        // Only the start of the User-Agent is checked against the fixed prefix the helper sets.
        assertTrue(((String) json.get("agent")).startsWith("GPSMap Free for Android"));
        assertEquals("near=park", json.get("query"));
    }

    @Test
    public void bitmapsFromServerAndCache() throws Exception {
        // A direct download that decodes the 3×2 PNG synchronously.
        Bitmap bitmap = HttpUtils.getBitmap(base + "/a.png");
        assertEquals(3, bitmap.getWidth());

        String url = base + "/cached.png";
        View view = new View(activity);
        // The first lookup misses and returns null at once; the download runs on another thread,
        // which is why awaitImage polls.
        assertNull(ImgCache.getImage(url, view));
        Bitmap cached = awaitImage(url, view);
        assertEquals(2, cached.getHeight());
        // A second lookup returns the very same Bitmap object, so the cache stores and reuses
        // instances.
        assertSame(cached, ImgCache.getImage(url, view));

        // A failed download is tried again by a later call.
        String later = base + "/later.png";
        // The first request for this URL gets 404; the next lookup must start a fresh download
        // that succeeds instead of remembering the failure.
        assertNull(ImgCache.getImage(later, view));
        assertEquals(3, awaitImage(later, view).getWidth());
    }

    /** Asks the cache until its download thread has put the image in, for up to 5 seconds. */
    private static Bitmap awaitImage(String url, View view) throws InterruptedException {
        Bitmap image = null;
        // 100 tries of 50 ms give the 5-second limit; if the image never arrives this returns null
        // and the caller's assertion fails.
        for (int i = 0; i < 100 && image == null; i++) {
            Thread.sleep(50);
            image = ImgCache.getImage(url, view);
        }
        return image;
    }

    @Test
    public void missingPlayServicesShowTheirDialog() {
        GameMainActivity main = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // Runs the work queued during the activity's start-up before the log is cleared, so the
        // first log entry afterwards comes from the check itself.
        shadowOf(Looper.getMainLooper()).idle();
        LogUtils.getLogList().clear();
        // Robolectric provides no Play Services, so the check reports them as unavailable.
        assertFalse(Utils.checkGooglePlayServiceStatus(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The check must show the error dialog without finishing the activity.
        assertFalse(main.isFinishing());
        assertEquals("GooglPlayServiceE", LogUtils.getLogList().getFirst().getLogTitle());
        assertTrue(LogUtils.getLogList().getFirst().isError());
    }

    @Test
    public void sizesMd5AndRandomBounds() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            // With 1000 draws, missing any of the ten values is vanishingly unlikely, so the set
            // shows that both bounds are inclusive and that nothing falls outside them.
            seen.add(Utils.random(1, 10));
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)), seen);
        // 1023 is reported in whole bytes with no decimal.
        assertEquals("1023 B", Utils.formatSize(1023));
        // 3 << 19 is 1,572,864 bytes, which is 1.5 × 1,048,576, hence 1.5 MB; the expected text is
        // built with the default locale because the decimal separator varies by locale.
        assertEquals(String.format(Locale.getDefault(), "%.1f MB", 1.5), Utils.formatSize(3L << 19));
        // The digest is expected as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMd5("abc"));
    }

    @Test
    public void datesAcrossMonthEnd() {
        String pattern = "yyyy MM dd";
        // In a leap year, the 29 days of February plus one day into March make 30.
        assertEquals(30, DateUtils.getDateDiffInDays(DateUtils.getDate(pattern, "2024 01 31"),
                DateUtils.getDate(pattern, "2024 03 01")));
        // parseDate formats a Date back with the same pattern, so a leap day must come through
        // unchanged.
        assertEquals("2024 02 29", DateUtils.parseDate(pattern, DateUtils.getDate(pattern, "2024 02 29")));
        // Text that does not fit the pattern must give null rather than throw.
        assertNull(DateUtils.getDate(pattern, "29.02.2024"));
        TimeZone zone = TimeZone.getDefault();
        try {
            // In this zone the night between these two days loses an hour to daylight saving, so
            // they are only 23 hours apart, yet one day is expected. The default zone is restored
            // in finally so other tests are not affected.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            assertEquals(1, DateUtils.getDateDiffInDays(DateUtils.getDate(pattern, "2024 03 31"),
                    DateUtils.getDate(pattern, "2024 04 01")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
