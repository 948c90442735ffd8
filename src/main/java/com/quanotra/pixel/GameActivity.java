/*
 * Runs the puzzle screen. It binds the GameView and three move-count labels, shows the banner, and
 * sends each of the five colour buttons to GameView.fillColor, updating the player's move count
 * after each tap. startTimer reloads the board, then replays the shortest stored solution from
 * gameModel.stepsToSolves on a background Timer, one step per second. While the timer field is
 * non-null, the colour buttons are ignored. initLabels is posted by GameView after each load and
 * shows the fewest and most steps among the stored solutions.
 */
package com.quanotra.pixel;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quanotra.basemodule.data.ReviewStore;
import com.quanotra.basemodule.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GameActivity extends AppMainActivity {
    public GameView gameView;
    private Timer timer;
    private boolean permissionReqDone;
    private TextView tvTotalMinMoves, tvTotalMaxMoves, tvYourMoves;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvTotalMinMoves = findViewById(R.id.tvMinMoves);
        tvTotalMaxMoves = findViewById(R.id.tvMaxMoves);
        tvYourMoves = findViewById(R.id.tvYourMoves);

        askReviewOnClose = true;
        gameView = findViewById(R.id.gameView);

        ReviewStore.setAppInUse(this);
        showBanner();
    }

    public void startTimer() {
        Vector<Vector<Integer>> stepsToSolves = gameView.gameModel.stepsToSolves;
        Vector<Integer> vecMinMoves = new Vector<>();
        int min = 0;

        // pick the shortest known solution; with none stored, the replay only reloads the board
        for (int i = 0; i < stepsToSolves.size(); i++) {
            Vector<Integer> moves = stepsToSolves.get(i);
            // The first solution seeds min, and later ones replace it only when strictly shorter,
            // so the earliest wins a tie. For example, sizes 7, 5, 5 pick index 1.
            if (i == 0 || min > moves.size()) {
                min = moves.size();
                vecMinMoves = stepsToSolves.get(i);
            }
        }

        // Reloads the current level so the replay starts from its first board.
        gameView.tryAgain();

        // vecMinMoves is reassigned above, so it is copied into a local the anonymous task can
        // capture; the raw Vector type is why the step is cast to int below.
        Vector finalVecMinMoves = vecMinMoves;
        timer = new Timer();
        // With a delay of 0, the task runs once; its own loop paces the steps with one-second
        // sleeps on the Timer thread, not the UI thread.
        timer.schedule(new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                while (true) {
                    Utils.sleep(1000);
                    // Cancelling and nulling the timer re-enables the colour buttons. With no
                    // stored solution, this exits after the first sleep having played nothing.
                    if (i >= finalVecMinMoves.size()) {
                        timer.cancel();
                        timer = null;
                        gameView.autoPlaying = false;
                        break;
                    }
                    // Each stored step is a colour index, 0 to 4, as getColor takes it.
                    int colorIdx = (int) finalVecMinMoves.get(i++);
                    int color = gameView.gameModel.getColor(colorIdx);
                    gameView.fillColor(color);
                    // fillColor ran on the Timer thread, so the label update is sent to the UI
                    // thread.
                    runOnUiThread(() -> {
                        tvYourMoves.setText(gameView.gameModel.totalMovesCount + "");
                    });
                }
            }
        }, 0);
    }

    public void sky(View view) {
        // Taps are ignored while a replay is running.
        if (timer != null) return;
        animate(view);
        // Passes a colour resource id, which the model stores per cell and onDraw resolves.
        gameView.fillColor(R.color.game_sky);
        tvYourMoves.setText(gameView.gameModel.totalMovesCount + "");
    }

    public void pink(View view) {
        if (timer != null) return;
        animate(view);
        gameView.fillColor(R.color.game_pink);
        tvYourMoves.setText(gameView.gameModel.totalMovesCount + "");
    }

    public void blue(View view) {
        if (timer != null) return;
        animate(view);
        gameView.fillColor(R.color.game_blue);
        tvYourMoves.setText(gameView.gameModel.totalMovesCount + "");
    }

    public void black(View view) {
        if (timer != null) return;
        animate(view);
        gameView.fillColor(R.color.game_black);
        tvYourMoves.setText(gameView.gameModel.totalMovesCount + "");
    }

    public void red(View view) {
        if (timer != null) return;
        animate(view);
        gameView.fillColor(R.color.game_red);
        tvYourMoves.setText(gameView.gameModel.totalMovesCount + "");
    }

    private void animate(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
    }

    public void initLabels() {
        runOnUiThread(()->{
            // The null check guards a call that arrives before onCreate has assigned gameView.
            if (gameView == null) return;

            Vector<Vector<Integer>> stepsToSolves = gameView.gameModel.stepsToSolves;
            int min = 0, max = 0;

            for (int i = 0; i < stepsToSolves.size(); i++) {
                Vector<Integer> moves = stepsToSolves.get(i);
                // The first solution seeds both bounds; with no stored solutions, both labels show
                // 0.
                if (i == 0) {
                    min = moves.size();
                    max = moves.size();
                }
                if (min > moves.size()) min = moves.size();
                if (max < moves.size()) max = moves.size();
            }

            tvTotalMinMoves.setText(min + "");
            tvTotalMaxMoves.setText(max + "");
            tvYourMoves.setText(gameView.gameModel.totalMovesCount + "");

        });
    }
}
