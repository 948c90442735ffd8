/*
 * Receives the dialog right after it is built, and EditNameDialog uses it to expose its text
 * field.
 */
package com.quanotra.basemodule.dialogs;

public interface RunAfter {
    void run(CommonDialog dialog);
}
