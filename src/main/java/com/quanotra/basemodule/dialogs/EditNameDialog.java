/*
 * Shows a dialog with a single-line text field. The base class's onCreateDialog creates the field
 * through addViewToDialog, and the RunAfter hook runs right after, so the caller can reach
 * inputText once it exists. Submitting from the keyboard reports the typed text to the listener.
 * The buttons, handled by the base class, report only their id with null data.
 */
package com.quanotra.basemodule.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanotra.basemodule.utils.Utils;

public class EditNameDialog extends CommonDialog {

    public static final String TAG = "EDIT_NAME_DIALOG";
    private int restHint;
    public EditText inputText;
    /**
     * The no-arg constructor used on recreation leaves this null, so the hook does not run again.
     */
    private RunAfter runAfterOncreate;


    private EditNameDialog(RunAfter runAfterOncreate) {
        this.runAfterOncreate = runAfterOncreate;
    }

    /** Used when the screen is recreated. */
    public EditNameDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // super has already built the dialog and called addViewToDialog, so inputText is set when
        // the hook runs.
        if (runAfterOncreate != null) {
            runAfterOncreate.run(this);
        }
        return dialog;
    }

    public static EditNameDialog newInstance(RunAfter runAfterOncreate) {

        return new EditNameDialog(runAfterOncreate);
    }

    @Override
    public EditNameDialog setButtons(int postive, int negative, int nutral) {
        // The third argument is ignored, and the neutral button is always hidden.
        resPostiveBtn = postive;
        resNegativeBtn = negative;
        resNeutralBtn = -1;
        return this;
    }


    @Override
    public void addViewToDialog(AlertDialog.Builder builder) {
        inputText = new EditText(mContext);
        inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputText.setSingleLine();
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard submit sends BTN_POSTIVE with the current text, as the buttons do when
                // there is a listener; a recreated dialog has none.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    if (actionListner != null) actionListner.action(DialogAction.BTN_POSTIVE, inputText.getText().toString());
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Adds 20 dp of padding on each side, converted to pixels for the current screen.
        int padding = (int) Utils.convertDpToPixel(20, mContext);
        inputText.setPadding(padding, padding, padding, padding);

        if (restHint != 0 && restHint != -1) {
            inputText.setHint(restHint);
        }
        builder.setView(inputText);
    }
}
