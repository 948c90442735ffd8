/*
 * Shows each CommonDialog subclass on a plain AppCompatActivity and finds it by CommonDialog.TAG
 * in the fragment manager. It then presses the dialog's buttons or editor action and records what
 * reaches the callback in actions. shown idles the main looper first, because the dialog only
 * appears once posted work has run. The tests cover the confirm buttons, the name dialog's Done
 * path and its survival across recreation, the alert's neutral button, and the offline error
 * alert.
 */
package com.quanotra.basemodule.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets its own activity and
     * actions list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Object> actions = new ArrayList<>();

    private AlertDialog shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // Fails with NullPointerException if no fragment carries the tag yet.
        AlertDialog dialog = (AlertDialog) ((CommonDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmDialogButtonsReachTheAction() {
        // Each pass shows a new ConfirmDialog under the same tag and checks that it closes after
        // the click.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            ConfirmDialog.newInstance().showDialog(activity, "Delete?", "Really", (which, data) -> actions.add(which));
            AlertDialog dialog = shown(CommonDialog.TAG);
            assertEquals("Delete?", text(dialog, androidx.appcompat.R.id.alertTitle));
            assertEquals("Really", text(dialog, android.R.id.message));
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // The callback gets DialogAction constants, one per pass, in button order.
        assertEquals(Arrays.asList(DialogAction.BTN_POSTIVE, DialogAction.BTN_NEGATIVE), actions);
    }

    @Test
    public void editNameDialogSendsTypedTextOnDone() {
        // The lambda given to newInstance sets inputText to Old, which the assertion below finds
        // once the dialog shows.
        EditNameDialog.newInstance(d -> ((EditNameDialog) d).inputText.setText("Old"))
                .showDialog(activity, "Name", null, (which, data) -> actions.addAll(Arrays.asList(which, data)));
        AlertDialog dialog = shown(CommonDialog.TAG);
        EditNameDialog fragment = (EditNameDialog) activity.getSupportFragmentManager().findFragmentByTag(CommonDialog.TAG);
        assertEquals("Old", fragment.inputText.getText().toString());
        fragment.inputText.setText("Ada");
        // What the keyboard does: it offers the field's action key (not a new line) and sends that action.
        EditorInfo info = new EditorInfo();
        InputConnection connection = fragment.inputText.onCreateInputConnection(info);
        assertEquals(0, info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // Masking with IME_MASK_ACTION sends the same action that the field asked the keyboard
        // for.
        connection.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        // The callback gets the positive action and the typed Ada, not the prefilled Old.
        assertEquals(Arrays.asList(DialogAction.BTN_POSTIVE, "Ada"), actions);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertChainsItsButtonsAndNameDialogOutlivesRecreation() {
        MyAlertDialog.newInstance().setButtons(-1, -1, android.R.string.no)
                .showDialog(activity, "Saved", "Done", (which, data) -> actions.add(which));
        // Only the neutral button is clicked, and the recorded value equals
        // DialogInterface.BUTTON_NEUTRAL.
        shown(CommonDialog.TAG).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEUTRAL), actions);

        // A separate controller lets this screen be recreated without touching activity.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // With null for both hook and callback, the test checks only that the dialog survives and
        // that Done dismisses it.
        EditNameDialog.newInstance(null).showDialog(screen.get(), "Name", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the screen and builds a new one; the fragment is found again by its
        // tag, and the idle lets it show its dialog.
        EditNameDialog restored = (EditNameDialog) screen.recreate().get().getSupportFragmentManager()
                .findFragmentByTag(CommonDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = restored.getDialog();
        assertTrue(dialog.isShowing());
        // IME_ACTION_DONE closes the restored dialog even though no callback was given.
        restored.inputText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noConnectionShowsNetworkErrorAlert() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With every network cleared, networkErrorDialog returns true and shows the connection
        // error alert.
        shadowOf(cm).clearAllNetworks();
        assertTrue(Utils.networkErrorDialog(activity));
        AlertDialog dialog = shown(CommonDialog.TAG);
        assertEquals(activity.getString(R.string.internet_connection_error_title), text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.internet_connection_error_msg), text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
