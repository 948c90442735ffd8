/*
 * Preference key for the game index and the grid names GameUtils maps to sizes and to asset files
 * such as 5_5.txt.
 */
package com.quanotra.pixel.utils;

public interface GameC {
    String STR_GAME_INDEX = "GAME_INDEX";
    String STR_GAME_GRID = "GAME_GRID";
    String GAME_GRID_4x4 = "4x4";
    String GAME_GRID_5x5 = "5x5";
    String GAME_GRID_6x6 = "6x6";
    String GAME_GRID_7x7 = "7x7";
    String GAME_GRID_8x8 = "8x8";
    String GAME_GRID_9x9 = "9x9";
    String GAME_GRID_10x10 = "10x10";
    String GAME_GRID_11x11 = "11x11";
}
