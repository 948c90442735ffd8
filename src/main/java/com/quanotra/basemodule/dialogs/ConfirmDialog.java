/*
 * Shows a plain confirmation dialog with no custom view. Its setButtons keeps the positive and
 * negative ids and always hides the neutral button, ignoring the third argument.
 */
package com.quanotra.basemodule.dialogs;

import androidx.appcompat.app.AlertDialog;

public class ConfirmDialog extends CommonDialog {

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    @Override
    public void addViewToDialog(AlertDialog.Builder builder) {

    }

    @Override
    public ConfirmDialog setButtons(int positive, int negative, int nutral) {
        resPostiveBtn = positive;
        resNegativeBtn = negative;
        resNeutralBtn = -1;
        return this;
    }
}
