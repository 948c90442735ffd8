/*
 * Shows a plain alert dialog with no custom view, whose setButtons keeps all three ids. A positive
 * id of -1 becomes the platform OK string, so -1 cannot hide the positive button. A -1 for the
 * negative or neutral button does hide it.
 */
package com.quanotra.basemodule.dialogs;

import androidx.appcompat.app.AlertDialog;

public class MyAlertDialog extends CommonDialog {

    public static final String TAG = "ALERT_DIALOG";

    public static MyAlertDialog newInstance() {
        return new MyAlertDialog();
    }

    @Override
    public CommonDialog setButtons(int positive, int negative, int nutral) {
        resPostiveBtn = (positive == -1) ? android.R.string.ok : positive;
        resNegativeBtn = negative;
        resNeutralBtn = nutral;
        return this;
    }

    @Override
    public void addViewToDialog(AlertDialog.Builder builder) {
    }
}
