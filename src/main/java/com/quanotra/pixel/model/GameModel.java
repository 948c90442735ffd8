/*
 * Holds one flood-fill puzzle: a square grid of colors, a grid marking cells in the region grown
 * from the top-left corner, and the solution step lists. fillColor is one move: it grows the
 * region and then repaints it. It sets winGame only when the region covers every cell. colors and
 * doneForColor must be allocated before fillColor runs, and colors holds values from getColor.
 */
package com.quanotra.pixel.model;

import com.quanotra.pixel.R;

import java.util.Vector;

public class GameModel {
    /**
     * Static, so each constructor call resizes the grid for all instances.
     */
    public static int ROWS = 5, COLS = 5;

    public int[][] colors;
    public boolean[][] doneForColor;
    public boolean winGame;
    public int totalMovesCount;
    public Vector<Vector<Integer>> stepsToSolves = new Vector<>();

    public GameModel(int noOfGrid) {
        ROWS = noOfGrid;
        COLS = noOfGrid;
    }

    /**
     * Example on a 2x2 grid [[A, B], [A, C]] filled with B: the first pass joins (1,0), which
     * matches corner color A. The second pass joins (0,1), which already holds B. Three cells
     * become B, and (1,1) leaves winGame false.
     */
    public void fillColor(int fillColor) {

        winGame = true;
        doneForColor[0][0] = true;
        // First pass: plain flood fill from the corner through cells equal to the corner's current
        // color.
        changeColorAndDone(colors[0][0], 0, 0, false);

        // Second pass: from each marked cell, spread into neighbors that already hold the new
        // color, so touching areas merge before repainting.
        for (int R = 0; R < colors.length; R++) {
            for (int C = 0; C < colors[0].length; C++) {

                if (doneForColor[R][C]) {
                    changeColorAndDone(fillColor, R, C, true);
                }
            }
        }

        for (int R = 0; R < colors.length; R++) {
            for (int C = 0; C < colors[0].length; C++) {

                if (doneForColor[R][C]) {
                    colors[R][C] = fillColor;
                } else {
                    winGame = false;
                }

            }
        }

        totalMovesCount++;
    }


    /**
     * Each reached cell is marked before recursing, so no cell is entered twice and depth stays
     * below the cell count.
     */
    private void changeColorAndDone(int clickedColor, int R, int C, boolean nearBy) {

        if (R - 1 >= 0) {

            if (colors[R - 1][C] == clickedColor) {

                if (!doneForColor[R - 1][C] && !nearBy) {
                    doneForColor[R - 1][C] = true;
                    changeColorAndDone(clickedColor, R - 1, C, nearBy);
                }

                if (!doneForColor[R - 1][C] && nearBy && ifAnyOneDoneNearBy(R - 1, C)) {
                    doneForColor[R - 1][C] = true;
                    changeColorAndDone(clickedColor, R - 1, C, nearBy);
                }
            }
        }

        if (C - 1 >= 0) {

            if (colors[R][C - 1] == clickedColor) {
                if (!doneForColor[R][C - 1] && !nearBy) {
                    doneForColor[R][C - 1] = true;
                    changeColorAndDone(clickedColor, R, C - 1, nearBy);
                }

                if (!doneForColor[R][C - 1] && nearBy && ifAnyOneDoneNearBy(R, C - 1)) {
                    doneForColor[R][C - 1] = true;
                    changeColorAndDone(clickedColor, R, C - 1, nearBy);
                }
            }
        }

        if (R + 1 < colors.length) {
            if (colors[R + 1][C] == clickedColor) {

                if (!doneForColor[R + 1][C] && !nearBy) {
                    doneForColor[R + 1][C] = true;
                    changeColorAndDone(clickedColor, R + 1, C, nearBy);
                }

                if (!doneForColor[R + 1][C] && nearBy && ifAnyOneDoneNearBy(R + 1, C)) {
                    doneForColor[R + 1][C] = true;
                    changeColorAndDone(clickedColor, R + 1, C, nearBy);
                }
            }
        }


        if (C + 1 < colors[0].length) {
            if (colors[R][C + 1] == clickedColor) {
                if (!doneForColor[R][C + 1] && !nearBy) {
                    doneForColor[R][C + 1] = true;
                    changeColorAndDone(clickedColor, R, C + 1, nearBy);
                }

                if (!doneForColor[R][C + 1] && nearBy && ifAnyOneDoneNearBy(R, C + 1)) {
                    doneForColor[R][C + 1] = true;
                    changeColorAndDone(clickedColor, R, C + 1, nearBy);
                }
            }
        }
    }

    /**
     * True if the cell touches a marked cell in any of four directions; the corner always counts.
     */
    private boolean ifAnyOneDoneNearBy(int R, int C) {

        if ((R == 0) && (C == 0)) {
            return true;
        }

        if ((R - 1 >= 0) && doneForColor[R - 1][C]) {
            return true;
        }

        if ((C - 1 >= 0) && doneForColor[R][C - 1]) {
            return true;
        }

        if ((R + 1 < doneForColor.length) && doneForColor[R + 1][C]) {
            return true;
        }

        return (C + 1 < doneForColor[0].length) && doneForColor[R][C + 1];

    }


    /**
     * The first list seeds the value and no lists give 0; lists of 4, 3 and 6 steps give 3.
     */
    public int getMinMoves() {
        int minMoves = 0;

        for (int idx = 0; idx < stepsToSolves.size(); idx++) {
            Vector<Integer> vector = stepsToSolves.get(idx);

            if (idx == 0) {
                minMoves = vector.size();
            }

            if (minMoves > vector.size()) {
                minMoves = vector.size();
            }
        }
        return minMoves;
    }

    /**
     * Same scan for the longest list; the example above gives 6.
     */
    public int getMaxMoves() {
        int maxMoves = 0;

        for (int idx = 0; idx < stepsToSolves.size(); idx++) {
            Vector<Integer> vector = stepsToSolves.get(idx);

            if (idx == 0) {
                maxMoves = vector.size();
            }

            if (maxMoves < vector.size()) {
                maxMoves = vector.size();
            }
        }
        return maxMoves;
    }


    /**
     * A double in [0, 5); cast to int it gives 0 to 4, the indices getColor maps.
     */
    public double getRandom() {

        int min = 0;
        int max = 5;
        return min + (Math.random() * (max - min));
    }

    /**
     * Any index outside 0 to 4 gives -1.
     */
    public int getColor(int colorIdx) {
        switch (colorIdx) {
            case 0:
                return R.color.game_red;
            case 1:
                return R.color.game_black;
            case 2:
                return R.color.game_blue;
            case 3:
                return R.color.game_pink;
            case 4:
                return R.color.game_sky;
        }
        return -1;
    }


}
