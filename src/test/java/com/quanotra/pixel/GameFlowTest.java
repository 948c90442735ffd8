/*
 * Drives the pixel game end to end under Robolectric. It covers the main menu, grid-size settings,
 * playing levels with the colour buttons, the result dialog's next, try-again and solution-replay
 * actions, activity recreation, and the interstitial ad shown around board loads. Before each
 * test, static preference and ad state is cleared by reflection, because it outlives a test's
 * application. The play helper opens the game the way the menu does, clicking Play and starting
 * GameActivity with the intent the menu fired. The win helper replays a level's shortest stored
 * solution to bring up the result dialog, and levels are checked against the game's own asset
 * loader.
 */
package com.quanotra.pixel;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.fbads.FbBannerAds;
import com.quanotra.basemodule.fbads.FbFullScrAds;
import com.quanotra.pixel.model.GameModel;
import com.quanotra.pixel.utils.GameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game's screens and flows, driven through the activities as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built lazily by play, or directly by tests that need the menu first; later plays reuse the
     * same menu.
     */
    private GameMainActivity menu;
    /**
     * Kept so a test can recreate the game activity through its controller.
     */
    private ActivityController<GameActivity> game;

    /** The preferences and ad states are static and outlive a test's application. */
    public static void resetStatics() {
        // Nulling the cached preference objects stops AppStore from keeping handles from an
        // earlier test's application.
        ReflectionHelpers.setStaticField(AppStore.class, "sharePref", null);
        ReflectionHelpers.setStaticField(AppStore.class, "editor", null);
        ReflectionHelpers.setStaticField(FbBannerAds.class, "fbBannerAdView", null);
        ReflectionHelpers.setStaticField(FbFullScrAds.class, "mInterstitialAd", null);
        // Sets both ad-initialisation flags back to -1 so one test's ad set-up does not carry into
        // the next.
        StartAppAdsActivity.fbInitBannerAdDone = -1;
        StartAppAdsActivity.fbInitFullScrAdDone = -1;
    }

    @Before
    public void setUp() {
        resetStatics();
    }

    static void idle() {
        // Runs every task posted to the main looper; posted UI work such as dialogs and board
        // reloads only takes effect after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GameActivity play() {
        // Reuses an existing menu, so a test can change settings there before playing.
        if (menu == null) menu = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        menu.findViewById(R.id.btnPlay).performClick();
        // Takes the intent the menu actually fired, so whatever it carries reaches the game as it
        // would in the app.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // setup creates, starts and resumes the game, and idle then lets its posted board set-up
        // finish.
        game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        idle();
        return game.get();
    }

    private static String text(GameActivity g, int id) {
        return ((TextView) g.findViewById(id)).getText().toString();
    }

    /** The five colour buttons, in the order of GameModel.getColor's indexes. */
    private static Button colourButton(GameActivity g, int colourIdx) {
        // Relies on the layout: the game view's parent has the button row as its third child, and
        // the buttons are in colour-index order.
        ViewGroup root = (ViewGroup) g.gameView.getParent();
        return (Button) ((ViewGroup) root.getChildAt(2)).getChildAt(colourIdx);
    }

    private static Vector<Integer> shortest(GameModel m) {
        // Starts from the first solution and replaces it only with a strictly shorter one, so ties
        // keep the earliest; an empty solution list throws here.
        Vector<Integer> best = m.stepsToSolves.get(0);
        for (Vector<Integer> s : m.stepsToSolves) if (s.size() < best.size()) best = s;
        return best;
    }

    /** Plays the shortest stored solution by its buttons and returns the result dialog. */
    private static Dialog win(GameActivity g) {
        // Each click is one move and the last one completes the board; idle then lets the posted
        // result dialog appear.
        for (int colourIdx : shortest(g.gameView.gameModel)) colourButton(g, colourIdx).performClick();
        idle();
        DialogFragment f = (DialogFragment) g.getSupportFragmentManager().findFragmentByTag("AnimateDialog");
        assertTrue(f.getDialog().isShowing());
        return f.getDialog();
    }

    private static void assertLevel(GameActivity g, int index) {
        // Falls back to 5x5, the size the settings list checks by default.
        String grid = AppStore.getString(g, "GAME_GRID", "5x5");
        // Compares against a fresh load of the same level, so the test needs no copy of the asset
        // contents.
        assertArrayEquals(GameUtils.loadGame(g, index, grid).colors, g.gameView.gameModel.colors);
    }

    private static void assertTopBanner(StartAppAdsActivity a) {
        // The banner must be shown as the first child of the top container.
        ViewGroup top = a.findMyView(com.quanotra.basemodule.R.id.llTop);
        assertTrue(top.isShown());
        assertTrue(top.getChildAt(0) instanceof AdView);
    }

    @Test
    public void mainMenuShowsPlayAndSettingsWithTopBanner() {
        menu = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        idle();
        assertEquals("Play", ((Button) menu.findViewById(R.id.btnPlay)).getText().toString());
        assertEquals("Settings", ((Button) menu.findViewById(R.id.btnSettings)).getText().toString());
        assertTrue(menu.findViewById(R.id.btnPlay).isShown());
        assertTopBanner(menu);
    }

    private ListView openGridChoice() {
        menu.findViewById(R.id.btnSettings).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Checks the dialog title that the Settings button's dialog shows.
        assertEquals("Choose Game Grid Size", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        return d.getListView();
    }

    @Test
    public void gridSizePickIsUsedByTheNextPlay() throws Exception {
        menu = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        ListView list = openGridChoice();
        // Eight grid sizes, with 5x5 checked when nothing has been picked.
        assertEquals(8, list.getCount());
        assertEquals("5x5", list.getItemAtPosition(list.getCheckedItemPosition()));
        // Position 3 is the 7x7 option, as the seven-row board below confirms; picking it closes
        // the dialog.
        list.performItemClick(null, 3, 3);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        GameActivity g = play();
        assertEquals(7, g.gameView.gameModel.colors.length);
        // The asset's first line holds the first row as comma-separated colour numbers counted
        // from 1, hence the -1 before getColor.
        String[] row = new BufferedReader(new InputStreamReader(g.getAssets().open("7_7.txt"))).readLine().split(",");
        for (int j = 0; j < 7; j++) {
            assertEquals(g.gameView.gameModel.getColor(Integer.parseInt(row[j]) - 1), g.gameView.gameModel.colors[0][j]);
        }
        // Reopening the dialog shows the pick was stored, not just used once.
        assertEquals(3, openGridChoice().getCheckedItemPosition());
    }

    @Test
    public void playShowsFirstLevelAndAButtonFloodsTheTopLeftRegion() {
        GameActivity g = play();
        // 5_5.txt's first game: solutions of 9, 10 and 12 moves; top-left red with blue right and below.
        assertLevel(g, 0);
        // Min and max are the lengths of the shortest and longest stored solutions; the move
        // counter starts at 0.
        assertEquals("9", text(g, R.id.tvMinMoves));
        assertEquals("12", text(g, R.id.tvMaxMoves));
        assertEquals("0", text(g, R.id.tvYourMoves));

        // Button 2 is blue; pressing it turns the top-left region blue, so the region grows into
        // the blue cells to its right and below, but not the diagonal cell.
        colourButton(g, 2).performClick();
        int[][] c = g.gameView.gameModel.colors;
        assertEquals(R.color.game_blue, c[0][0]);
        assertTrue(g.gameView.gameModel.doneForColor[0][1] && g.gameView.gameModel.doneForColor[1][0]);
        assertFalse(g.gameView.gameModel.doneForColor[1][1]);
        assertEquals("1", text(g, R.id.tvYourMoves));
    }

    @Test
    public void winDialogNextGameGoesThroughAllLevelsAndWraps() {
        // Stored before play so the first board loads at 4x4.
        AppStore.putString(app, "GAME_GRID", "4x4");
        GameActivity g = play();
        // Seven wins over a six-game file make the index wrap once: level 6 lands on index 0 and
        // level 7 on index 1.
        for (int level = 1; level <= 7; level++) {
            Dialog d = win(g);
            int moves = g.gameView.gameModel.totalMovesCount;
            // The message embeds the move count, here the length of the shortest solution just
            // played.
            assertEquals(app.getString(R.string.complete_msg) + " " + moves + " " + app.getString(R.string.complete_msg1),
                    ((TextView) d.findViewById(R.id.tvMsg)).getText().toString());
            d.findViewById(R.id.nextGame).performClick();
            idle();
            assertFalse(d.isShowing());
            // 4_4.txt holds six games: after the last comes the first, then the second.
            assertLevel(g, level % 6);
        }
    }

    @Test
    public void tryAgainAndSolutionReplay() throws Exception {
        AppStore.putString(app, "GAME_GRID", "4x4");
        // 4_4.txt's third game has a five-move solution.
        AppStore.putInt(app, "GAME_INDEX", 2);
        // With GAME_INDEX stored as 2, play starts at the third game.
        GameActivity g = play();
        // Try again reloads the same level and resets the move count to 0.
        win(g).findViewById(R.id.tryAgain).performClick();
        idle();
        assertLevel(g, 2);
        assertEquals("0", text(g, R.id.tvYourMoves));

        // Read before the replay so it can be compared with the highest count the label reaches.
        int min = shortest(g.gameView.gameModel).size();
        // Starts the solution replay from a fresh win; button clicks made during auto-play must
        // not count as moves.
        win(g).findViewById(R.id.btnSoltion).performClick();
        colourButton(g, 0).performClick();
        colourButton(g, 1).performClick();
        assertEquals(0, g.gameView.gameModel.totalMovesCount);

        int most = 0;
        // Polls every 50 ms for at most 15 s while the replay's timer field is set, idling the
        // looper so posted moves run, and keeps the highest move count shown.
        for (int ms = 0; ReflectionHelpers.getField(g, "timer") != null && ms < 15000; ms += 50) {
            Thread.sleep(50);
            idle();
            most = Math.max(most, Integer.parseInt(text(g, R.id.tvYourMoves)));
        }
        // A final idle runs anything posted as the timer ended.
        idle();
        // The label counts each move; the winning move's count is overtaken by the reload.
        assertEquals(min - 1, most);
        // A toast reports the end of the replay; the same level is then reloaded with 0 moves and
        // no result dialog.
        assertEquals(app.getString(R.string.msg_after_auto_play), ShadowToast.getTextOfLatestToast());
        assertLevel(g, 2);
        assertEquals("0", text(g, R.id.tvYourMoves));
        assertNull(g.getSupportFragmentManager().findFragmentByTag("AnimateDialog"));
    }

    @Test
    public void resultDialogOutlivesRecreationAndAReplayWithoutSolutionsEnds() throws Exception {
        AppStore.putString(app, "GAME_GRID", "4x4");
        // Wins a 4x4 level so the result dialog is showing before recreation.
        win(play());
        // The controller destroys and rebuilds the activity, and the fragment manager must restore
        // the dialog fragment under its tag.
        GameActivity g = game.recreate().get();
        idle();
        DialogFragment f = (DialogFragment) g.getSupportFragmentManager().findFragmentByTag("AnimateDialog");
        assertTrue(f.getDialog().isShowing());

        // With no stored solutions the replay has nothing to play, yet it must still end and clear
        // its timer.
        g.gameView.gameModel.stepsToSolves.clear();
        f.getDialog().findViewById(R.id.btnSoltion).performClick();
        // Waits up to 5 s for the timer field to be cleared; the assertions below fail if it never
        // is.
        for (int ms = 0; ReflectionHelpers.getField(g, "timer") != null && ms < 5000; ms += 50) Thread.sleep(50);
        assertNull(ReflectionHelpers.getField(g, "timer"));
        assertFalse(g.gameView.autoPlaying);
    }

    /**
     * An interstitial that counts its show calls and otherwise keeps the library's behaviour.
     */
    static class CountingAd extends InterstitialAd {
        int shows;

        CountingAd() {
            super(RuntimeEnvironment.getApplication(), "interstitial");
        }

        @Override
        public boolean show() {
            shows++;
            return super.show();
        }
    }

    @Test
    public void everySecondBoardLoadShowsTheInterstitialBehindItsLoadingDialog() {
        CountingAd ad = new CountingAd();
        // Puts the counting ad where FbFullScrAds keeps its interstitial, after setUp cleared it.
        ReflectionHelpers.setStaticField(FbFullScrAds.class, "mInterstitialAd", ad);
        AppStore.putString(app, "GAME_GRID", "4x4");
        GameActivity g = play();
        // The first load asked for the ad before it had loaded; the second is an odd load.
        win(g).findViewById(R.id.tryAgain).performClick();
        idle();
        // The second board load shows no loading dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        win(g).findViewById(R.id.nextGame).performClick();
        // The third load shows a ProgressDialog first, and the ad has not yet been shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertEquals(0, ad.shows);
        // Advances the main looper's clock by two seconds, running the delayed work that closes
        // the loading dialog and shows the ad once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        assertEquals(1, ad.shows);
    }

    @Test
    public void settingsScreenShowsGridChoiceAndBannerAndItsPickIsPlayed() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        assertEquals("Settings", s.getTitle().toString());
        // The settings fragment's view is the grid list itself, with the same eight options and
        // default as the menu's dialog.
        ListView list = (ListView) s.getSupportFragmentManager().findFragmentById(R.id.fragContainer).getView();
        assertTrue(list.isShown());
        assertEquals(8, list.getCount());
        assertEquals("5x5", list.getItemAtPosition(list.getCheckedItemPosition()));
        assertTopBanner(s);

        // Picking 7x7 here stores it; play then builds its own menu, because menu is still null,
        // and loads a seven-row board.
        list.performItemClick(null, 3, 3);
        GameActivity g = play();
        assertEquals(7, g.gameView.gameModel.colors.length);
    }
}
