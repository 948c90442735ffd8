/*
 * Shows a result dialog with a message, an animated image and three buttons. The image is chosen
 * by comparing the player's move count with the minimum and maximum counts passed in the
 * arguments. Each button acts on the host game screen and then closes the dialog. The host is held
 * in mContext and is cast to the host screen types when the dialog is shown and on clicks.
 */
package com.quanotra.pixel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.quanotra.basemodule.activities.MainActivity;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.utils.Utils;
import com.quanotra.pixel.GameActivity;
import com.quanotra.pixel.R;
import com.quanotra.pixel.utils.GameC;

public class AnimateDialog extends DialogFragment implements View.OnClickListener {

    public static final String MSG = "msg";
    public static final String MOVES = "moves";
    public static final String MIN_MOVES = "min";
    public static final String MAX_MOVES = "max";

    private TextView tvMsg;
    private ImageView imgGif;
    private Button btnNextGame, btnTryAgain, btnSolution;
    protected Context mContext;


    public AnimateDialog(Context context) {
        mContext = context;
        // Only this constructor makes the dialog non-cancelable, so back presses and outside taps
        // do not close it; the no-argument constructor keeps the default.
        setCancelable(false);

    }

    /** Used when the screen is recreated; onAttach then sets the new screen as the context. */
    public AnimateDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.animate_dialog, null, false);
        tvMsg = view.findViewById(R.id.tvMsg);
        // Arguments must be set before showing; a missing int key reads as 0.
        Bundle args = getArguments();
        tvMsg.setText(args.getString(MSG));

        int moves = args.getInt(MOVES);

        int min = args.getInt(MIN_MOVES);
        int max = args.getInt(MAX_MOVES);

        imgGif = view.findViewById(R.id.imgGif);
        String uri = getImgUri(moves, min, max);

        Glide.with(mContext).load(uri).into(imgGif);

        btnNextGame = view.findViewById(R.id.nextGame);
        btnNextGame.setOnClickListener(this);
        btnTryAgain = view.findViewById(R.id.tryAgain);
        btnTryAgain.setOnClickListener(this);
        btnSolution = view.findViewById(R.id.btnSoltion);
        btnSolution.setOnClickListener(this);

        Dialog dialog = new Dialog(getContext(), R.style.ThemeOverlay_AppCompat_Dialog);
        dialog.setContentView(view);
        return dialog;
    }

    // Picks the result animation from how the move count compares to the solution range.
    private String getImgUri(int moves, int min, int max) {
        // Since def is max - min, min + def is max: with min 3 and max 6, moves 4 to 6 pick
        // avg_play, 7 or more pick not_good, and 3 or fewer fall to the else branch.
        int def = max - min;

        if (moves > min && moves <= min + def) {
            return "file:///android_asset/avg_play.gif";
        } else if (moves > min + def) {
            return "file:///android_asset/not_good.gif";
        } else {
            // Math.random() * 2 lies in [0, 2), so the int cast gives 0 or 1, choosing hurray.gif
            // or hurray1.gif.
            double random = 0 + (Math.random() * (2 - 0));
            return "file:///android_asset/hurray" + (((int) random) == 0 ? "" : "1") + ".gif";
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Makes the dialog span the full window width while its height follows the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);

    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Commits only while the host is not finishing; the cast needs a MainActivity, and a
            // failed cast or commit is logged, not thrown.
            if (!((MainActivity) mContext).isFinishing()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                // This lets the dialog be added after the host's state is saved, where a plain
                // commit would throw.
                ft.commitAllowingStateLoss();
            }

        } catch (Exception e) {
            Utils.log(mContext, true, "Dialog", e);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextGame:

                // Reads the stored game index (0 if none) and stores true under a key built from
                // it, so index 3 writes GAME_INDEX3.
                int gameIndex = AppStore.getInt(getContext(), GameC.STR_GAME_INDEX, 0);
                AppStore.putBoolean(getContext(), GameC.STR_GAME_INDEX + gameIndex, true);
                ((GameActivity) mContext).gameView.newGame();
                break;
            case R.id.tryAgain:

                ((GameActivity) mContext).gameView.tryAgain();
                break;
            // Turns on the game view's automatic play and starts the activity's timer, casting
            // getContext() here instead of mContext.
            case R.id.btnSoltion:
                ((GameActivity) getContext()).gameView.autoPlaying = true;
                ((GameActivity) getContext()).startTimer();
                break;

        }

        dismiss();
    }
}
