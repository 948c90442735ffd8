/*
 * Reads puzzles from a grid-size text asset and builds the GameModel at a given index. The size
 * comes from getRows. In each game, the first size lines become color rows and every further line
 * becomes one solution step list. An index beyond the file repeats the read with the index taken
 * modulo the game count.
 */
package com.quanotra.pixel.utils;

import android.content.Context;
import android.util.Log;

import com.quanotra.pixel.model.GameModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class GameUtils {

    // Games in the asset file are separated by empty lines: first the grid rows, then the solution steps.
    public static GameModel loadGame(Context context, int gameIdx, String gridFiles) {

        BufferedReader br = null;
        try {
            // Swapping x for an underscore maps the grid name to the asset, so 6x6 opens 6_6.txt.
            br = new BufferedReader(new InputStreamReader(context.getAssets().open(gridFiles.replaceAll("x", "_") + ".txt")));
            String line;

            int rows = getRows(gridFiles);
            // Sets the static size shared by all models before any are built.
            GameModel.ROWS = rows;
            GameModel.COLS = rows;

            int idx = 0;

            GameModel gameModel = initGame(rows);
            int row = 0;
            while ((line = br.readLine()) != null) {

                // An empty line closes a game. An index past the last game wraps around, so with
                // six games index 6 loads game 0 and index 7 game 1.
                if (line.isEmpty()) {
                    if (idx == gameIdx) {
                        return gameModel;
                    } else {
                        row = 0;
                        gameModel = initGame(GameModel.ROWS);
                        idx++;
                        continue;
                    }

                }

                String[] item = line.split(",");

                // Lines past the grid rows are solution steps; file values count from 1, so each
                // is lowered by one.
                if (row >= GameModel.ROWS) {
                    Vector<Integer> stepToSolve = new Vector<>();
                    for (int j = 0; j < item.length; j++) {
                        stepToSolve.add(Integer.parseInt(item[j]) - 1);
                    }
                    gameModel.stepsToSolves.add(stepToSolve);

                } else {
                    // Each row is allocated at grid width; a shorter line leaves trailing cells at
                    // 0, and a longer one throws ArrayIndexOutOfBoundsException.
                    gameModel.colors[row] = new int[GameModel.ROWS];
                    for (int j = 0; j < item.length; j++) {
                        // File values 1 to 5 become getColor indices 0 to 4 and are stored as
                        // color resource ids.
                        gameModel.colors[row][j] = gameModel.getColor(Integer.parseInt(item[j]) - 1);
                    }
                }

                row++;

            }

            // The last game may end without an empty line.
            if (row > 0) {
                if (idx == gameIdx) {
                    return gameModel;
                }
                idx++;
            }
            // idx now equals the game count, and the retry reads the file again from its start.
            return loadGame(context, gameIdx % idx, gridFiles);

        } catch (IOException e) {
            Log.e("IOException", e.toString());
            // An unknown grid name from getRows also ends here, so the caller gets null.
            return null;
        }finally {
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }


    }

    private static GameModel initGame(int gridSize) {

        // The constructor also resets the static size, and the corner is pre-marked as the start
        // of the region.
        GameModel gameModel = new GameModel(gridSize);
        gameModel.colors = new int[gridSize][gridSize];
        gameModel.doneForColor = new boolean[gridSize][gridSize];
        gameModel.doneForColor[0][0] = true;
        return gameModel;
    }

    /**
     * Only the eight grid names in GameC map to a size; any other name throws IOException.
     */
    private static int getRows(String grid) throws IOException {
        if (grid.equals(GameC.GAME_GRID_4x4)) {
            return 4;
        }
        if (grid.equals(GameC.GAME_GRID_5x5)) {
            return 5;
        }
        if (grid.equals(GameC.GAME_GRID_6x6)) {
            return 6;
        }
        if (grid.equals(GameC.GAME_GRID_7x7)) {
            return 7;
        }
        if (grid.equals(GameC.GAME_GRID_8x8)) {
            return 8;
        }
        if (grid.equals(GameC.GAME_GRID_9x9)) {
            return 9;
        }
        if (grid.equals(GameC.GAME_GRID_10x10)) {
            return 10;
        }
        if (!grid.equals(GameC.GAME_GRID_11x11)) {
            throw new IOException("Not file exists with grid");
        }
        return 11;
    }


}
