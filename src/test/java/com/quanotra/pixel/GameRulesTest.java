/*
 * Robolectric tests of GameModel's flood fill, move count and win flag on small hand-made boards,
 * of the min and max move counts taken from stored solutions, and of the level assets read by
 * GameUtils.loadGame. Every shipped solution is replayed on a freshly loaded board.
 * GameFlowTest.resetStatics runs before each test.
 */
package com.quanotra.pixel;

import android.app.Application;

import com.quanotra.basemodule.data.AppStore;
import com.quanotra.pixel.model.GameModel;
import com.quanotra.pixel.utils.GameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

import static org.junit.Assert.*;

/** The flood fill, win and level-file rules the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * R_ has an underscore because a field named R would obscure the generated R class in these
     * very initializers.
     */
    private static final int R_ = R.color.game_red, K = R.color.game_black, B = R.color.game_blue;

    @Before
    public void setUp() {
        GameFlowTest.resetStatics();
    }

    /**
     * The model is sized by the row count and gets an all-false doneForColor grid of the same
     * size, so boards given here must be square.
     */
    private static GameModel board(int[][] colors) {
        GameModel m = new GameModel(colors.length);
        m.colors = colors;
        m.doneForColor = new boolean[colors.length][colors.length];
        return m;
    }

    @Test
    public void fillColorFloodsTheRegionAndWinsWhenOneColourIsLeft() {
        GameModel m = board(new int[][]{{R_, B, K}, {K, B, K}, {B, B, R_}});
        m.fillColor(R_);
        assertEquals(1, m.totalMovesCount);
        assertFalse(m.winGame);
        assertArrayEquals(new int[]{R_, B, K}, m.colors[0]);

        // The blue region grows through four cells, round the corner.
        m.fillColor(B);
        assertArrayEquals(new int[][]{{B, B, K}, {K, B, K}, {B, B, R_}}, m.colors);
        assertTrue(m.doneForColor[2][0]);
        assertFalse(m.doneForColor[1][0]);

        // Black takes every cell but the red corner at (2,2), so the game is not yet won; red then
        // covers all nine cells on the fourth move.
        m.fillColor(K);
        assertFalse(m.winGame);
        m.fillColor(R_);
        assertTrue(m.winGame);
        assertEquals(4, m.totalMovesCount);
        for (int[] row : m.colors) assertArrayEquals(new int[]{R_, R_, R_}, row);
    }

    @Test
    public void minAndMaxMovesAreZeroWithoutSolutions() {
        GameModel m = board(new int[][]{{R_}});
        assertEquals(0, m.getMinMoves());
        assertEquals(0, m.getMaxMoves());
        // Only each solution's length matters here, so the vectors hold nulls; lengths 4, 6 and 5
        // give min 4 and max 6.
        for (int n : new int[]{4, 6, 5}) m.stepsToSolves.add(new Vector<>(Arrays.asList(new Integer[n])));
        assertEquals(4, m.getMinMoves());
        assertEquals(6, m.getMaxMoves());
    }

    @Test
    public void everyShippedSolutionSolvesItsBoardWithItsLastMove() throws Exception {
        for (String grid : app.getResources().getStringArray(R.array.game_grid)) {
            int games = 0;
            // Games in an asset are counted by its empty lines, so each game's block is taken to
            // end with one.
            BufferedReader br = new BufferedReader(new InputStreamReader(app.getAssets().open(grid.replace("x", "_") + ".txt")));
            for (String line; (line = br.readLine()) != null; ) if (line.isEmpty()) games++;
            assertTrue(grid, games > 0);
            for (int idx = 0; idx < games; idx++) {
                Vector<Vector<Integer>> solutions = GameUtils.loadGame(app, idx, grid).stepsToSolves;
                assertFalse(grid + idx, solutions.isEmpty());
                for (Vector<Integer> steps : solutions) {
                    // Each solution gets its own freshly loaded board, since fillColor changes the
                    // model; each step becomes a colour through getColor, and winGame must stay
                    // false until the last step and be true after it.
                    GameModel m = GameUtils.loadGame(app, idx, grid);
                    for (int i = 0; i < steps.size(); i++) {
                        m.fillColor(m.getColor(steps.get(i)));
                        assertEquals(grid + " game " + idx + " " + steps, i == steps.size() - 1, m.winGame);
                    }
                }
            }
        }
    }

    @Test
    public void unknownGridLoadsNothingAndAnIndexPastTheLastWraps() {
        // There is no 3_3 asset, so null comes back; in the next check index 7 of six games wraps
        // to index 1.
        assertNull(GameUtils.loadGame(app, 0, "3x3"));
        // 4_4.txt holds six games.
        assertArrayEquals(GameUtils.loadGame(app, 1, "4x4").colors, GameUtils.loadGame(app, 7, "4x4").colors);
    }
}
