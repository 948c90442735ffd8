/*
 * Draws and drives one colour-fill puzzle. It loads a GameModel through GameUtils from the saved
 * GAME_INDEX and GAME_GRID values, sizes itself from the screen metrics, and paints each cell from
 * the model's colour resource ids. GameActivity calls fillColor for each move; on a win, a manual
 * game opens AnimateDialog with the move counts, while an auto-played one shows a toast and
 * reloads the level. newGame and tryAgain both reload the model, redraw, and post a label refresh
 * to the hosting GameActivity, which the view assumes is its context.
 */
package com.quanotra.pixel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.utils.DialogUtils;
import com.quanotra.basemodule.utils.Utils;
import com.quanotra.pixel.dialog.AnimateDialog;
import com.quanotra.pixel.model.GameModel;
import com.quanotra.pixel.utils.GameUtils;

public class GameView extends AppCompatImageView {
    public GameModel gameModel;
    public boolean autoPlaying;
    private final int maxWidth, maxHeight;
    private final boolean isTablet;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizing starts from the full display, not from the space the parent offers.
        maxWidth = metrics.widthPixels;
        maxHeight = metrics.heightPixels;
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // Loading here ensures gameModel is set before the first onDraw.
        newGame();
    }

    public void newGame() {
        // The same counter key is used in tryAgain, so both kinds of reload share one count; an ad
        // shows only when the returned count is even.
        if(AppStore.getIntAndIncrement(getContext(), GameView.class.getName(), 2) % 2 == 0)
            ((GameActivity)getContext()).showFullScrAds(0);

        // advance to the next game once the current one is marked as done
        int index = AppStore.getInt(getContext(), "GAME_INDEX", 0);
        // Only one step is taken, so if level index+1 is also flagged, it is not skipped until the
        // next newGame.
        if(AppStore.getBoolean(getContext(), "GAME_INDEX" + index, false)) {
            AppStore.putInt(getContext(), "GAME_INDEX", ++index);
        }

        String game_grid = AppStore.getString(getContext(), "GAME_GRID", "5x5");
        gameModel = GameUtils.loadGame(getContext(), index, game_grid);
        ((GameActivity)getContext()).runOnUiThread(() -> {
            postInvalidate();
        });

        // post defers initLabels to the view's message queue, after GameActivity's onCreate has
        // bound the labels.
        post(() -> {
            ((GameActivity) getContext()).initLabels();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float padding = 5f;
        if (isTablet) {
            padding = 10f;
        }

        // Padding is removed from both sides. For example, 1080 px wide at 3 px per dp with 5 dp
        // padding gives 1080 - 30 = 1050; with COLS of 10, that is 105 px per cell.
        int w = maxWidth - (int) (Utils.convertDpToPixel(padding, getContext()) * 2);
        int h = maxHeight - (int) (Utils.convertDpToPixel(padding, getContext()) * 2);
        int cellWidth = w / GameModel.COLS;
        int cellHeight = h / GameModel.COLS;

        // The smaller side sets both cell sizes so square cells fit, which means portrait uses the
        // width.
        if (w < h) {
            cellHeight = cellWidth;
        } else {
            cellWidth = cellHeight;
        }

        if (isTablet) {
            // Tablets shrink only the height, so their cells are no longer square.
            cellHeight = (int) (cellHeight * .75);
        }

        // onDraw divides these back by COLS and ROWS to recover the cell size.
        setMeasuredDimension(cellWidth * GameModel.ROWS, cellHeight * GameModel.ROWS);
    }

    public void fillColor(int newColor) {
        gameModel.fillColor(newColor);
        // postInvalidate is used because replay calls this from the Timer thread.
        postInvalidate();
        if (gameModel.winGame) {
            if (autoPlaying) {
                DialogUtils.msgToast(getContext(), R.string.msg_after_auto_play);
                // Sleeps on the calling thread before reloading the level to its first board.
                Utils.sleep(1000);
                autoPlaying = false;
                tryAgain();
            } else {

                AnimateDialog animateDialog = new AnimateDialog(getContext());
                Bundle args = new Bundle();
                args.putString("msg", getContext().getText(R.string.complete_msg) + " " + gameModel.totalMovesCount + " " + getContext().getText(R.string.complete_msg1));
                args.putInt("moves", gameModel.totalMovesCount);
                args.putInt("min", gameModel.getMinMoves());
                args.putInt("max", gameModel.getMaxMoves());
                animateDialog.setArguments(args);
                // Posted so the dialog is shown from the UI thread.
                post(() -> {
                    animateDialog.show(((GameActivity) getContext()).getSupportFragmentManager(), "AnimateDialog");
                });
            }
        }
    }

    public void tryAgain() {
        if(AppStore.getIntAndIncrement(getContext(), GameView.class.getName(), 2) % 2 == 0)
            ((GameActivity)getContext()).showFullScrAds(0);

        // Unlike newGame, the index is not advanced, so the same level reloads.
        int index = AppStore.getInt(getContext(), "GAME_INDEX", 0);
        String game_grid = AppStore.getString(getContext(), "GAME_GRID", "5x5");
        gameModel = GameUtils.loadGame(getContext(), index, game_grid);
        postInvalidate();
        post(() -> {
            ((GameActivity) getContext()).initLabels();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        // This background stays visible wherever integer division leaves the cells short of the
        // view's edges.
        paint.setColor(Color.rgb(252, 44, 11));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        int[][] colors = gameModel.colors;
        int cellWidth = getWidth() / GameModel.COLS;
        int cellHeight = getHeight() / GameModel.ROWS;
        // The first index is the column (x) and the second the row (y).
        for (int x = 0; x < colors.length; x++) {
            for (int y = 0; y < colors[x].length; y++) {
                paint.setColor(getResources().getColor(colors[x][y]));
                canvas.drawRect(x * cellWidth, y * cellHeight, (x * cellWidth) + cellWidth, (y * cellHeight) + cellHeight, paint);
            }
        }
    }
}
