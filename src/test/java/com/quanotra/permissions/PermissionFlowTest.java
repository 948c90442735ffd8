/*
 * Checks the runtime-permission flows under Robolectric, injecting the results through the
 * activity shadows instead of real system prompts. One test follows the game's main menu: it
 * requests seven permissions at start-up and, after a denial, shows a CommonDialog explaining
 * them. The dialog's positive button requests them again, and once all are granted the menu stops
 * asking. The other test drives PermissionManager directly. It requests only what is not yet held,
 * ignores results for other request codes, offers to ask again after denials, and finally reports
 * the outcome as sorted lists plus two flags.
 */
package com.quanotra.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.dialogs.CommonDialog;
import com.quanotra.pixel.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.quanotra.permissions.PermissionEnum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    /**
     * The exact order GameMainActivity is expected to request in; assertArrayEquals also compares
     * order.
     */
    private static final String[] SEVEN = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The activities built in each test share this application, so permissions granted on its
     * shadow are seen by their permission checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a grant-results array of n copies of one result; for example, answers(7,
     * PERMISSION_DENIED) denies all seven.
     */
    private static int[] answers(int n, int result) {
        int[] r = new int[n];
        Arrays.fill(r, result);
        return r;
    }

    @Test
    public void mainMenuAsksThenAsksAgainAfterDenialAndStopsOnceGranted() {
        // A plain denial: the system would show a rationale next time, so it is not "for ever".
        for (String p : SEVEN) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        // The rationale flags are set before the activity is built because its first request
        // happens during setup.
        GameMainActivity main = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(SEVEN, first.requestedPermissions);

        // Robolectric shows no system prompt, so the results are fed in directly, using the
        // request code the activity itself used.
        main.onRequestPermissionsResult(first.requestCode, SEVEN, answers(7, PackageManager.PERMISSION_DENIED));
        // The explanation dialog is posted, so the main looper is run before looking up the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((CommonDialog) main.getSupportFragmentManager()
                .findFragmentByTag(CommonDialog.TAG)).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.title_permision_req),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(main.getString(R.string.msg_permission_line1) + "\n" + main.getString(R.string.msg_permission_line2),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The package manager still reports the permission as not held, consistent with the denied
        // answer.
        assertFalse(main.checkPermission(ACCESS_FINE_LOCATION));

        // The positive button requests again; assertNotSame shows a new request was made rather
        // than the old one being read again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(SEVEN, again.requestedPermissions);

        // Grants at the application level first, so checks made during and after the callback see
        // the permissions as held.
        shadowOf(app).grantPermissions(SEVEN);
        main.onRequestPermissionsResult(again.requestCode, SEVEN, answers(7, PackageManager.PERMISSION_GRANTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(CommonDialog.TAG));
        assertTrue(main.checkPermission(ACCESS_FINE_LOCATION));
        // With everything granted, the next main menu goes on without a request.
        GameMainActivity next = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // null means the new activity made no permission request at all.
        assertNull(shadowOf(next).getLastRequestedPermission());
    }

    @Test
    public void managerSortsAnswersAndAsksAgainOnlyWhenAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // INTERNET is already held, so the manager leaves it out of the request, as the three-item
        // array below shows.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Only FINE has a rationale, so after a denial FINE can be asked again while WRITE counts
        // as denied for ever.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        List<AskAgainCallback.UserResponse> asked = new ArrayList<>();
        List<List<PermissionEnum>> full = new ArrayList<>();
        // Index 0 receives the all-granted flag and index 1 the denied-for-ever flag from the
        // simple callback.
        boolean[] smart = new boolean[2];
        PermissionManager manager = PermissionManager.Builder()
                .permission(INTERNET, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE)
                .askAgain(true).askAgainCallback(asked::add)
                .callback((granted, forever) -> { smart[0] = granted; smart[1] = forever; });
        manager.ask(activity, (g, d, f, a) -> full.addAll(Arrays.asList(g, d, f, a)), null);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] three = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(three, request.requestedPermissions);

        int[] results = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A request code other than the one the manager used is ignored, so no ask-again prompt
        // follows.
        PermissionManager.handleResult(activity, PermissionConstant.KEY_PERMISSION + 1, three, results);
        assertTrue(asked.isEmpty());
        // The grant is recorded before the result arrives, so the manager's own check agrees with
        // the GRANTED answer for COARSE.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PermissionManager.handleResult(activity, request.requestCode, three, results);
        // One denial round with askAgain enabled calls the ask-again callback once and holds back
        // the full report.
        assertEquals(1, asked.size());
        assertTrue(full.isEmpty());

        // Allowed: only what is still missing is requested again.
        asked.get(0).result(true);
        // Answering yes makes a second request for just FINE and WRITE; COARSE is left out because
        // it is now granted.
        PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        String[] two = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(two, second.requestedPermissions);
        PermissionManager.handleResult(activity, second.requestCode, two,
                answers(2, PackageManager.PERMISSION_DENIED));
        // Denying both again prompts a second time.
        assertEquals(2, asked.size());

        // Refused: the outcome is reported, sorted.
        asked.get(1).result(false);
        // The four lists expected by the full callback, in order: granted INTERNET and COARSE;
        // FINE, which has a rationale; WRITE, which has none; and both of the permissions still
        // missing.
        assertEquals(Arrays.asList(Arrays.asList(INTERNET, ACCESS_COARSE_LOCATION), Arrays.asList(ACCESS_FINE_LOCATION),
                Arrays.asList(WRITE_EXTERNAL_STORAGE), Arrays.asList(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE)), full);
        // Not everything was granted, and one permission was denied for ever.
        assertFalse(smart[0]);
        assertTrue(smart[1]);
    }
}
