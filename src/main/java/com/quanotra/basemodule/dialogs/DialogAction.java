/*
 * Receives the pressed button's code, matching the platform's button constants, plus optional
 * data.
 */
package com.quanotra.basemodule.dialogs;

public interface DialogAction {
    int BTN_POSTIVE = -1;
    int BTN_NEGATIVE = -2;
    int BTN_NUTERAL = -3;

    void action(int result, Object data);

}
