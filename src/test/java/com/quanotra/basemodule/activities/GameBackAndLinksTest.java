/*
 * Launches GameActivity under Robolectric and drives its back handling, review dialog and outgoing
 * links. It checks the intents the screen starts through the shadow's queue of started activities.
 * GameFlowTest.resetStatics runs before each test. Dialog checks use ShadowDialog.getLatestDialog
 * after idling the main looper. network replaces the active network's capabilities to switch
 * moreApps between its online and offline paths.
 */
package com.quanotra.basemodule.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanotra.basemodule.data.ReviewStore;
import com.quanotra.pixel.GameActivity;
import com.quanotra.pixel.GameFlowTest;
import com.quanotra.pixel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's back/review path and its share, more apps and remove ads links. */
@RunWith(RobolectricTestRunner.class)
public class GameBackAndLinksTest {
    /**
     * The page that the rate and remove ads links must open and that the share text must end with.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.quanotra.pixel";

    @Before
    public void setUp() {
        GameFlowTest.resetStatics();
    }

    private static GameActivity launch() {
        GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Idles after setup so anything the screen posts during launch has run before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return g;
    }

    /** Answers the review dialog with its button which. */
    private static void answerReview(int which) {
        // Idles first, since the dialog may be shown by a posted task.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The title is what marks this as the review dialog rather than some other alert.
        assertEquals("Enjoying the game?", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    private static void network(GameActivity g, int... capabilities) {
        ConnectivityManager cm = g.getSystemService(ConnectivityManager.class);
        // Starts from capabilities with none set, so network(g) with no arguments leaves the
        // active network without internet.
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        for (int c : capabilities) shadowOf(nc).addCapability(c);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    @Test
    public void backAsksForAReviewOnceInUseAndRateOpensTheStorePage() {
        GameActivity first = launch();
        // On the first launch, back finishes at once and no dialog has been shown; only the second
        // launch asks, so state from the first launch carries over.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        GameActivity g = launch();
        g.onBackPressed();
        assertFalse(g.isFinishing());
        answerReview(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store page as ACTION_VIEW and marks the review as asked,
        // after which back finishes.
        Intent rate = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());
        assertTrue(ReviewStore.isReviewAsked(g));
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }

    @Test
    public void reviewCounterAsksEverySecondBackUntilRated() {
        ReviewStore.setAppInUse(RuntimeEnvironment.getApplication());
        GameActivity g = launch();
        // The on-screen back counts and may ask, but only the back key leaves.
        g.back(null);
        assertNull(ShadowDialog.getLatestDialog());
        // The first on-screen back showed nothing; this second one raises the dialog, which the
        // negative button declines.
        g.back(null);
        answerReview(DialogInterface.BUTTON_NEGATIVE);
        // After declining, the on-screen back still leaves the screen open.
        g.back(null);
        assertFalse(g.isFinishing());
        g.onBackPressed();
        assertTrue(g.isFinishing());

        GameActivity second = launch();
        second.onBackPressed();
        assertTrue(second.isFinishing());
        // Once the review is marked as asked, the shown-dialog count before and after back must
        // match, so this launch shows no new dialog.
        ReviewStore.setReviewAsk(second, true);
        GameActivity rated = launch();
        int shown = ShadowDialog.getShownDialogs().size();
        rated.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rated.isFinishing());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareMoreAppsAndRemoveAdsOpenTheirPages() {
        GameActivity g = launch();
        g.share(null);
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is in the EXTRA_INTENT wrapped by the chooser, not in the chooser
        // itself.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(g.getRecommendMsg(), text);
        assertTrue(text.startsWith("Hi,\nI am enjoying the puzzle game") && text.endsWith(STORE_PAGE));

        // With INTERNET and VALIDATED set, moreApps opens the developer page.
        network(g, NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        g.moreApps();
        Intent dev = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dev.getAction());
        assertTrue(dev.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        g.removeAds(null);
        assertEquals(STORE_PAGE, shadowOf(g).getNextStartedActivity().getDataString());

        // With no capabilities, moreApps starts nothing and shows the connection error alert
        // instead.
        network(g);
        g.moreApps();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(g).getNextStartedActivity());
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertEquals(g.getString(R.string.internet_connection_error_title),
                ((TextView) offline.findViewById(R.id.alertTitle)).getText().toString());
    }
}
