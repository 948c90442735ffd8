/*
 * Drives the app under Robolectric as an interactive session: main runs this class through
 * JUnitCore, and run starts a local AppServer, points the app at it through the pixel.server.url
 * property, fakes a validated Wi-Fi network and launches the launcher activity. It then reads one
 * command a line from standard input until end of input or quit. Activities live on Console's own
 * stack of ActivityControllers, which open pushes and follow pops. follow runs after every command
 * and every 10 ms slice of waiting: it idles the main looper, opens the activities the app
 * started, closes finishing ones and notes permission requests, which wait in pendingRequest for
 * grant or deny. All output is plain lines on standard output.
 */
package com.quanotra.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command: runs the app in Robolectric as a device would and reads commands from
 * standard input, one a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Console {
    /**
     * Controllers in launch order; the last one is the front activity.
     */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private Application app;
    private PackageInfo info;
    /**
     * seenRequest is the last request already reported, compared by identity so it is reported
     * once; pendingRequest is the one awaiting grant or deny, and it also tells open that the
     * activity below was already paused.
     */
    private ShadowActivity.PermissionsRequest seenRequest, pendingRequest;
    /**
     * The REQUEST_PERMISSIONS intent, handed back with the result in answer.
     */
    private Intent requestIntent;

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner build the Android environment;
        // failure traces go to standard error and the exit status is 0 only when the run passed.
        Result result = new JUnitCore().run(Console.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void say(String s) {
        System.out.println(s);
    }

    /** Quoted on one line. */
    private static String q(CharSequence s) {
        // Newlines are escaped so each view stays on one output line; null prints as the word
        // null.
        return "\"" + String.valueOf(s).replace("\n", "\\n") + "\"";
    }

    @Test
    public void run() throws Exception {
        // AppServer binds a free port on the loopback address, and the URL is set as a system
        // property before any activity is opened.
        appserver.AppServer server = new appserver.AppServer(new File("stubs/appserver/releases.json"));
        int port = server.start();
        System.setProperty("pixel.server.url", "http://127.0.0.1:" + port);
        app = RuntimeEnvironment.getApplication();
        // Leak reports go to the log, which a device's user doesn't see.
        dalvik.system.CloseGuard.setReporter((message, allocationSite) -> { });
        // The active network is given Wi-Fi with internet and validated capabilities, so
        // connectivity checks find the device online.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        ShadowNetworkCapabilities snc = Shadow.extract(nc);
        snc.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        snc.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        snc.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        // Install grants the normal (not runtime) permissions the manifest asks for.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        PackageManager pm = app.getPackageManager();
        // GET_ACTIVITIES fills info.activities, the list manifestActivity checks class names
        // against.
        info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName);
        // The first activity answering the launcher intent is opened, as a tap on the app's icon
        // would, and 300 ms then pass for its start-up work.
        open(main.setClassName(app, pm.queryIntentActivities(main, 0).get(0).activityInfo.name));
        passTime(300);
        System.out.flush();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Blank lines are skipped, and any Throwable from a command goes to uncaught, so one
        // failing command does not end the session.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            try {
                if (!line.trim().isEmpty()) command(line.trim());
            } catch (Throwable t) {
                uncaught(t);
            }
            System.out.flush();
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        // The first word picks the command and the rest, trimmed, is its argument; for example
        // click Play gives command click and argument Play.
        String[] w = line.split(" ", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        switch (w[0]) {
            case "screen": screen(); break;
            case "click": click(arg); break;
            case "type": type(arg); break;
            case "back": back(); break;
            case "wait":
                // Only digits are taken, so negative or fractional times are refused; a number too
                // large for a long makes parseLong throw, which run hands to uncaught.
                if (arg.matches("\\d+")) passTime(Long.parseLong(arg));
                else say("wait needs milliseconds");
                break;
            case "shot": shot(arg); break;
            case "start": start(arg); break;
            case "grant": answer(true); break;
            case "deny": answer(false); break;
            case "push":
                // push Title|Body splits at the first bar, and without a bar the body is empty;
                // title and body go in the gcm.n keys a RemoteMessage reads its notification from,
                // with a message id kept distinct by nanoTime.
                String[] tb = arg.split("\\|", 2);
                Bundle b = new Bundle();
                b.putString("gcm.n.e", "1");
                b.putString("gcm.n.title", tb[0]);
                b.putString("gcm.n.body", tb.length > 1 ? tb[1] : "");
                b.putString("from", "push");
                b.putString("google.message_id", "m" + System.nanoTime());
                // A service instance is created and set up afresh for each push.
                Robolectric.setupService(com.quanotra.basemodule.fcmservice.MyFirebaseMessagingService.class)
                        .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(b));
                break;
            case "token":
                Robolectric.setupService(com.quanotra.basemodule.fcmservice.MyFirebaseInstanceIdService.class).onNewToken(arg);
                break;
            case "crash":
                // The exception is thrown on the main looper when follow idles it, and run's catch
                // hands it to uncaught, as an exception on a device's main thread would crash the
                // app.
                new Handler(Looper.getMainLooper()).post(() -> {
                    throw new RuntimeException(arg);
                });
                break;
            default:
                say("unknown command: " + w[0]);
        }
        // Every command ends with follow, so activities it started or finished are settled before
        // the next line is read.
        follow();
    }

    private ActivityController<?> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Activity front() {
        // Both top and front give null on an empty stack.
        return stack.isEmpty() ? null : top().get();
    }

    /** The shown dialog of the front activity (or of no activity). */
    private Dialog dialog() {
        // Dialogs are checked newest first; each context is unwrapped through ContextWrappers to
        // its activity, so a dialog of an activity below the front is skipped, while one whose
        // context leads to no activity counts.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && (c == front() || !(c instanceof Activity))) return shown.get(i);
        }
        return null;
    }

    /** An exception escaping the main looper goes to the default handler, as the runtime does. */
    private void uncaught(Throwable t) {
        say("uncaught: " + t);
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // After the default handler runs, follow picks up any activity it started or finished;
            // a failure inside the handler is only reported.
            if (h != null) h.uncaughtException(Thread.currentThread(), t);
            follow();
        } catch (Throwable t2) {
            say("uncaught in handler: " + t2);
        }
    }

    /** Time passes on the main looper's clock and in real time, in small slices. */
    private void passTime(long ms) throws Exception {
        // Each slice sleeps in real time so threads outside the looper, such as the local
        // server's, also get the time, then advances the looper clock by the same amount; for
        // example 25 ms passes as 10, 10 and 5, and 0 ms passes no slice.
        for (long done = 0; done < ms; done += 10) {
            long step = Math.min(10, ms - done);
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
            follow();
        }
    }

    /** Opens the activities the app started, closes the ones that finished, notes permission requests. */
    private void follow() throws Exception {
        boolean changed = true;
        // Rounds repeat while anything changed, since opening or closing one activity can start or
        // finish another; the cap of 50 ends a chain of activities that keep starting each other.
        for (int round = 0; changed && round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent intent;
            // Started intents are drained; one for an activity of this package listed in the
            // manifest is opened, and any other, such as a share intent, is only printed.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                changed = true;
                // The permission request is answered with grant or deny.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    requestIntent = intent;
                    continue;
                }
                if (inManifest(intent)) open(intent);
                else say("intent: " + describe(intent));
            }
            // The stack is walked from the top so removing by index leaves lower indexes valid. A
            // closing top activity is paused, the one below restarted and resumed, and only then
            // is the closed one stopped and destroyed, the order of going back on a device; a
            // finishing activity below the top is only destroyed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<?> c = stack.get(i);
                if (!c.get().isFinishing()) continue;
                changed = true;
                boolean wasTop = c == top();
                stack.remove(i);
                if (wasTop) {
                    c.pause();
                    if (top() != null) top().restart().resume().topActivityResumed(true);
                    c.stop();
                }
                c.destroy();
                say("close " + c.get().getClass().getName());
                if (wasTop) say(top() == null ? "stack empty" : "front " + front().getClass().getName());
            }
            // A new request of the front activity is taken only when none is pending, so requests
            // are answered one at a time.
            ShadowActivity.PermissionsRequest r = front() == null ? null : shadowOf(front()).getLastRequestedPermission();
            if (r != null && r != seenRequest && pendingRequest == null) {
                // The system's permission dialog covers the activity.
                seenRequest = pendingRequest = r;
                top().pause();
                say("permission request: " + String.join(" ", r.requestedPermissions));
                changed = true;
            }
        }
    }

    private boolean inManifest(Intent intent) {
        // Only an explicit intent naming a class of this package that the manifest lists as an
        // activity counts.
        return intent.getComponent() != null && info.packageName.equals(intent.getComponent().getPackageName())
                && manifestActivity(intent.getComponent().getClassName());
    }

    private boolean manifestActivity(String name) {
        return Arrays.stream(info.activities).anyMatch(a -> a.name.equals(name));
    }

    private static String describe(Intent intent) {
        // The action, then any data, then each extra as key="value"; an extra that is itself an
        // Intent is described inside brackets, as in a chooser. A null action prints as null.
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) sb.append(' ').append(intent.getData());
        Bundle extras = intent.getExtras();
        for (String k : extras == null ? new ArrayList<String>() : extras.keySet()) {
            Object v = extras.get(k);
            sb.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : q(String.valueOf(v)));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        ActivityController<?> below = top();
        // With a request pending, follow has already paused the activity below, so it is not
        // paused twice; opening an activity clears the request.
        if (below != null && pendingRequest == null) below.pause();
        pendingRequest = null;
        stack.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent));
        say("open " + intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume to visible before the one
        // below is stopped, the order a device uses.
        top().setup();
        if (below != null) below.stop();
    }

    private void start(String arg) throws Exception {
        // start a.b.Main level=3 hard opens that class with the string extras level set to 3 and
        // hard set to empty; the name must be the manifest's full class name.
        String[] w = arg.split("\\s+");
        if (!manifestActivity(w[0])) {
            say("not an activity of the manifest: " + w[0]);
            return;
        }
        Intent intent = new Intent().setClassName(app, w[0]);
        for (int i = 1; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        open(intent);
    }

    private void answer(boolean grant) {
        if (pendingRequest == null) {
            say("no permission request");
            return;
        }
        // Every requested permission gets the same answer.
        String[] perms = pendingRequest.requestedPermissions;
        int[] results = new int[perms.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app).grantPermissions(perms);
        // After a first denial the system lets the app explain and ask again.
        for (String p : perms) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, !grant);
        pendingRequest = null;
        // The system answers through the activity's result path, which also closes the request.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // receiveResult gets the saved request intent so the result reaches the request that
        // asked, and the top activity, paused by follow when the request came, is resumed.
        shadowOf(front()).receiveResult(requestIntent, Activity.RESULT_OK, data);
        top().resume().topActivityResumed(true);
    }

    private static void visible(View v, List<View> out) {
        // A view that is invisible or gone hides its whole subtree; views are collected depth
        // first, each parent before its children.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            visible(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        // Ids made at run time name no resource.
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return "-";
        // A lookup that fails gives - as well, so listing never stops on an unnamed id.
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }

    private static AdapterView<?> adapterView(View v) {
        ViewParent p = v.getParent();
        while (p instanceof View && !(p instanceof AdapterView)) p = p.getParent();
        return p instanceof AdapterView ? (AdapterView<?>) p : null;
    }

    private static void list(View root) {
        List<View> views = new ArrayList<>();
        visible(root, views);
        for (View v : views) {
            // Checkable views get [x] or [ ] at the end of their line.
            String check = v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : "";
            // EditText comes first because it is a TextView too; other TextViews are button, item
            // inside an AdapterView, or text, and empty texts that are not buttons are left out. A
            // line looks like   text title "Level 1".
            if (v instanceof EditText) {
                say("  edit " + idName(v) + " " + q(((EditText) v).getText()) + " hint " + q(((EditText) v).getHint()));
            } else if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                String kind = v instanceof Button ? "button" : adapterView(v) != null ? "item" : "text";
                if (text.length() > 0 || v instanceof Button) say("  " + kind + " " + idName(v) + " " + q(text) + check);
            } else if (v.getId() != View.NO_ID && !(v instanceof AdapterView) && v.isClickable()) {
                say("  button " + idName(v) + check);
            }
        }
    }

    private void screen() {
        // Prints the front activity's views, then the shown dialog's, the pending permission
        // request, the latest toast and every posted notification.
        Activity a = front();
        if (a != null) {
            say("activity " + a.getClass().getName() + " " + q(a.getTitle()));
            list(a.getWindow().getDecorView());
        } else {
            say("stack empty");
        }
        Dialog d = dialog();
        if (d != null) {
            say("dialog " + d.getClass().getName());
            list(d.getWindow().getDecorView());
        }
        if (pendingRequest != null) say("permission request: " + String.join(" ", pendingRequest.requestedPermissions));
        // The latest toast stays the latest until another is shown, so it still prints on later
        // screens.
        if (ShadowToast.getTextOfLatestToast() != null) say("toast " + q(ShadowToast.getTextOfLatestToast()));
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            say("notification " + q(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    + " " + q(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
    }

    /** A visible view of the shown dialog, else of the front activity, by id name or text (hint of an edit). */
    private View find(String name, boolean edits) {
        List<View> views = new ArrayList<>();
        Dialog d = dialog();
        // When a dialog is shown only its views are searched, as it covers the activity.
        if (d != null) visible(d.getWindow().getDecorView(), views);
        else if (front() != null) visible(front().getWindow().getDecorView(), views);
        for (View v : views) {
            // With edits only EditText and SearchView count; a SearchView is not a TextView, so it
            // matches by id name only.
            if (edits && !(v instanceof EditText || v instanceof SearchView)) continue;
            CharSequence text = v instanceof EditText ? ((EditText) v).getHint() : v instanceof TextView ? ((TextView) v).getText() : null;
            // Matching ignores case and the first hit in tree order wins; an EditText matches by
            // its hint, not by the text typed into it.
            if (name.equalsIgnoreCase(idName(v)) || name.equalsIgnoreCase(String.valueOf(text))) return v;
        }
        say("no such view: " + name);
        return null;
    }

    private void click(String name) {
        View v = find(name, false);
        AdapterView<?> list = v == null ? null : adapterView(v);
        // A view inside a list is raised to the list's direct child, and the list clicks that item
        // with its position and id, as a tap on the row does.
        if (list != null) {
            while (v.getParent() != list) v = (View) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else if (v != null) {
            // A text in a clickable layout clicks the layout.
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            (target.isClickable() ? target : v).performClick();
        }
    }

    private void type(String arg) {
        // type name Ann Lee fills the view found as name with Ann Lee, and with no text it is
        // cleared; a SearchView gets the query without submitting it.
        String[] w = arg.split(" ", 2);
        View v = find(w[0], true);
        String text = w.length > 1 ? w[1] : "";
        if (v instanceof SearchView) ((SearchView) v).setQuery(text, false);
        else if (v != null) ((EditText) v).setText(text);
    }

    private void back() {
        Dialog d = dialog();
        // A shown dialog takes back first, as on a device.
        if (d != null) d.onBackPressed();
        else if (front() != null) front().onBackPressed();
        else say("stack empty");
    }

    private void shot(String file) {
        // The file path is taken relative to the working directory.
        if (file.isEmpty() || front() == null) {
            say("shot needs a file and a screen");
            return;
        }
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // The bitmap has the display's pixel size; a shown dialog is drawn centred over a
        // translucent black wash, for example a 600-pixel-wide dialog on a 720-pixel screen starts
        // at x 60.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        front().getWindow().getDecorView().draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((dm.widthPixels - dv.getWidth()) / 2f, (dm.heightPixels - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            say("shot " + file + " " + dm.widthPixels + "x" + dm.heightPixels);
        } catch (IOException e) {
            say("shot failed: " + e);
        }
    }
}
