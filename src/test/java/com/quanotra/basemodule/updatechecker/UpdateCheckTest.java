/*
 * Robolectric tests of the update check run from the main menu: a local AppServer serves
 * releases.json, and its URL is passed through the MyApplicatoin system property. The tests edit
 * the stored UpdateInfo row through Room to make checks due, then wait for the background work and
 * check the saved version, the inProcess and error flags, and whether an update dialog appears.
 * They also check that the dialog's positive button opens the store URL. Work runs on AsyncTask
 * threads and request callbacks, so drain and await bridge those threads to the paused main
 * looper.
 */
package com.quanotra.basemodule.updatechecker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.room.Room;

import com.quanotra.basemodule.MyApplicatoin;
import com.quanotra.basemodule.log.LogUtils;
import com.quanotra.pixel.GameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * One day in milliseconds; rows are aged in whole days.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Served as the release url and expected as the data of the store intent.
     */
    private static final String STORE_URL = "https://store.example/app";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File releases;
    private AppServer server;
    private AppDataBase db;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        releases = tmp.newFile("releases.json");
        // The server starts out offering version 1.1, code 2, which is newer than the installed
        // 1.0.
        release("1.1", 2);
        server = new AppServer(releases);
        System.setProperty(MyApplicatoin.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.start());
        // A validated network with internet, as Utils.haveNetworkConnection asks for.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        // Opens the app-info database so the test can read and edit the row directly. Main-thread
        // queries are allowed because the test calls the DAO on its own thread.
        db = Room.databaseBuilder(app, AppDataBase.class, "app-info").allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        System.clearProperty(MyApplicatoin.SERVER_URL_PROPERTY);
        server.stop();
        db.close();
    }

    @Test
    public void mainMenuAsksServerAfter29DaysAndOffersTheUpdate() throws Exception {
        Robolectric.buildActivity(GameMainActivity.class).setup();
        // The first launch only seeds the row and asks the server nothing.
        drain();
        // First run: the row is seeded with the current time and nothing is asked.
        UpdateInfo row = row();
        assertEquals("1.0", row.versionName);
        assertFalse(row.inProcess);
        assertTrue(System.currentTimeMillis() - row.lastUpdateTime < DAY);

        // A row aged 29 days is due, so the next launch asks the server.
        dueRow(29);
        GameMainActivity menu = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // null accepts any dialog as the first one.
        AlertDialog dialog = awaitDialog(null);
        drain();
        row = row();
        assertEquals("1.1", row.versionName);
        assertEquals("2", row.versionCode);
        assertFalse(row.inProcess);
        assertTrue(System.currentTimeMillis() - row.lastUpdateTime < DAY);

        shadowOf(menu).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_URL, store.getDataString());

        // Until the installed version matches, the stored answer offers the update again.
        UpdateCheckUtils.checkUpdate(menu, menu.getAppName());
        drain();
        // A dialog other than the one already seen must appear.
        awaitDialog(dialog);
    }

    @Test
    public void asksOnlyAfter29DaysOrAStaleCheckInProcess() throws Exception {
        GameMainActivity menu = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        drain();
        // The server now offers the installed version, so an answer leads to no dialog.
        release("1.0", 1);

        // At 28 days the check is not due, so the row stays as set.
        dueRow(28);
        UpdateCheckUtils.checkUpdate(menu, menu.getAppName());
        drain();
        assertFalse(row().inProcess);

        // A check in process for more than 5 days is asked again; the same version shows nothing.
        UpdateInfo row = dueRow(6);
        row.inProcess = true;
        db.updateAppDao().update(row);
        UpdateCheckUtils.checkUpdate(menu, menu.getAppName());
        // The stale check is asked again and clears inProcess once the answer is stored.
        await(() -> !row().inProcess);
        assertTrue(System.currentTimeMillis() - row().lastUpdateTime < DAY);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void comparesVersionsAndMarksFailures() throws Exception {
        GameMainActivity menu = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        drain();
        // Same name with a higher code, then an older name: both offer the update.
        release("1.0", 2);
        dueRow(29);
        UpdateCheckUtils.checkUpdate(menu, menu.getAppName());
        Dialog first = awaitDialog(null);
        release("0.9", 1);
        dueRow(29);
        UpdateCheckUtils.checkUpdate(menu, menu.getAppName());
        Dialog second = awaitDialog(first);

        // An error answer shows its message and leaves the row in process since it was asked.
        Files.write(releases.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        dueRow(29);
        UpdateCheckUtils.checkUpdate(menu, menu.getAppName());
        await(() -> LogUtils.getLogList().stream()
                .anyMatch(l -> "Unknown package: com.quanotra.pixel".equals(l.getLogMsg())));
        assertTrue(row().inProcess);
        assertFalse(row().error);
        assertTrue(System.currentTimeMillis() - row().lastUpdateTime < DAY);

        // A failed request marks the row as error.
        server.stop();
        dueRow(29);
        UpdateCheckUtils.checkUpdate(menu, menu.getAppName());
        await(() -> row().error);
        // No new dialog appeared after the failed request.
        assertSame(second, ShadowDialog.getLatestDialog());

        // The marked row is asked again after 5 days, and an answer clears the mark.
        UpdateInfo failed = row();
        // Moves the marked row another 5 days back, which makes it due again.
        failed.lastUpdateTime -= 5 * DAY;
        db.updateAppDao().update(failed);
        release("1.0", 1);
        server = new AppServer(releases);
        System.setProperty(MyApplicatoin.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.start());
        // Drops the cached request queue so the next request builds a new one for the restarted
        // server.
        ReflectionHelpers.setField(MyApplicatoin.getInstance(), "mRequestQueue", null);
        UpdateCheckUtils.checkUpdate(menu, menu.getAppName());
        await(() -> !row().error);
        assertFalse(row().inProcess);
    }

    private void release(String version, int code) throws Exception {
        // One release entry keyed by the package, with store name, version name, version code and
        // url.
        String json = "{\"com.quanotra.pixel\":{\"appStore\":\"Store\",\"version\":\"" + version
                + "\",\"versionCode\":" + code + ",\"url\":\"" + STORE_URL + "\"}}";
        Files.write(releases.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private UpdateInfo row() {
        return db.updateAppDao().getLastUpdate();
    }

    /**
     * The stored row made as old as given, with no check in process, error or pending update.
     */
    private UpdateInfo dueRow(int days) {
        UpdateInfo row = row();
        // Sets lastUpdateTime to the given number of days ago; with 29, it is exactly 29 days old.
        row.lastUpdateTime = System.currentTimeMillis() - days * DAY;
        row.inProcess = false;
        row.error = false;
        row.mustUpdate = false;
        db.updateAppDao().update(row);
        return row;
    }

    /**
     * Waits until the database tasks queued so far have run, then runs what they posted.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one after another, so this marker runs only after every task
        // queued before it. The wait fails after 10 s.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms intervals, about 10 s, idling the main looper each time
        // so posted callbacks can change the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AlertDialog awaitDialog(Dialog previous) throws InterruptedException {
        // Waits until the latest dialog is a different one from previous, then checks that it is
        // showing and returns it as an AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() != previous);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(previous, dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }
}
