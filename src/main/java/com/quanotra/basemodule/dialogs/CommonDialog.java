/*
 * Base for dialog fragments built on AlertDialog. Callers set the button ids and icon, then call
 * showDialog, which stores the title, message and listener and adds the fragment through the
 * activity's support fragment manager. onCreateDialog applies only the values that are set, lets
 * the subclass add content through addViewToDialog, and wires each button to dismiss and report
 * its id to the DialogAction. The context given to showDialog is cast to AppCompatActivity, both
 * to find the fragment manager and to check isFinishing.
 */
package com.quanotra.basemodule.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.utils.Utils;

public abstract class CommonDialog extends DialogFragment {
    public static final String TAG = "COMMON_DIALOG";
    protected Context mContext;
    protected int resIcon;
    protected String resTitle;
    protected String resMsg;
    protected int resPostiveBtn = android.R.string.ok;
    protected int resNegativeBtn = android.R.string.cancel;
    /**
     * Both 0 and -1 make onCreateDialog leave the button out, so the neutral button starts hidden.
     */
    protected int resNeutralBtn = -1;
    /**
     * Kept only in memory, so a dialog recreated by the system has no listener, and its buttons
     * only dismiss it.
     */
    protected DialogAction actionListner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (resTitle != null && !resTitle.isEmpty()) {
            builder.setTitle(resTitle);
        }
        if (resMsg != null && !resMsg.isEmpty()) {
            builder.setMessage(resMsg);
        }
        if (resIcon != 0 && resIcon != -1) {
            builder.setIcon(resIcon);
        }
        // Runs after onAttach has set mContext, so subclasses can build views with it.
        addViewToDialog(builder);
        if (resPostiveBtn != 0 && resPostiveBtn != -1) {
            builder.setPositiveButton(resPostiveBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (actionListner != null) {
                        // id is the platform button constant: -1, -2 or -3, the same values as
                        // DialogAction's BTN_POSTIVE, BTN_NEGATIVE and BTN_NUTERAL. No data is
                        // passed.
                        actionListner.action(id, null);
                    }
                }
            });
        }
        if (resNegativeBtn != 0 && resNegativeBtn != -1) {
            builder.setNegativeButton(resNegativeBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (actionListner != null) {
                        actionListner.action(id, null);
                    }
                }
            });
        }
        if (resNeutralBtn != 0 && resNeutralBtn != -1) {
            builder.setNeutralButton(resNeutralBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (actionListner != null) {
                        actionListner.action(id, null);
                    }
                }
            });
        }

        return builder.create();
    }

    /** A dialog recreated with its screen gets the new screen as its context. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Returns this for chaining, and each subclass decides which of the three ids it keeps.
     */
    abstract public CommonDialog setButtons(int positive, int negative, int nutral);

    abstract public void addViewToDialog(AlertDialog.Builder builder);

    public void setDialogIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public void showDialog(Context context, int titleId, int messageId, DialogAction dialogAction) {
        // getText throws if either id is not a string resource.
        String title = context.getText(titleId).toString();
        String message = context.getText(messageId).toString();
        showDialog(context, title, message, dialogAction);
    }

    public void showDialog(Context context, String title, String message, DialogAction dialogAction) {
        this.mContext = context;
        // A null title or message keeps whatever was set before rather than clearing it.
        if (title != null) {
            this.resTitle = title;
        }
        if (message != null) {
            this.resMsg = message;
        }
        this.actionListner = dialogAction;
        // The style is set before show so that the dialog is built with this theme.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogTheme);
        this.show(((AppCompatActivity) mContext).getSupportFragmentManager(), TAG);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A failed cast or transaction is logged and swallowed, so the caller gets neither a
        // dialog nor an error.
        try {
            // Skip when the activity is finishing; commit allowing state loss.
            if (!((AppCompatActivity) mContext).isFinishing()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Utils.log(mContext, true, "Dialog", e);
        }
    }
}
