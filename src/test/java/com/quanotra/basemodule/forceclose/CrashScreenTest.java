/*
 * Robolectric test of the crash path: the default uncaught-exception handler in place after
 * GameMainActivity is set up must kill the process and start AnotherActivity with the stack trace.
 * That screen shows the trace followed by logs collected before the crash, and its send button
 * opens a chooser around a mailto intent carrying the full report. The earlier handler is restored
 * in finally so later tests do not inherit this one.
 */
package com.quanotra.basemodule.forceclose;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.utils.Utils;
import com.quanotra.pixel.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {
    @Test
    public void uncaughtExceptionOpensCrashScreenThatMailsTheReport() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Logged before the crash so the report can be checked to include earlier log lines.
            Utils.log(RuntimeEnvironment.getApplication(), false, "BeforeCrash", "collected earlier");
            GameMainActivity main = Robolectric.buildActivity(GameMainActivity.class).setup().get();
            // Drops activities started during setup, so the next started activity read later is
            // the crash screen.
            shadowOf(main).clearNextStartedActivities();
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));

            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(AnotherActivity.class.getName(), started.getComponent().getClassName());
            AnotherActivity crash = Robolectric.buildActivity(AnotherActivity.class, started).setup().get();
            String title = ((TextView) crash.findViewById(R.id.tvErrorTitle)).getText().toString();
            assertTrue(title.startsWith(crash.getString(R.string.ooops_error_msg1)));
            assertTrue(title.endsWith(crash.getString(R.string.ooops_error_msg2)));
            String report = ((TextView) crash.findViewById(R.id.error)).getText().toString();
            String trace = started.getStringExtra("error");
            assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
            // The report starts with the trace passed in the "error" extra and then adds the log
            // lines.
            assertTrue(report.startsWith(trace));
            int earlier = report.indexOf("D/BeforeCrash: collected earlier\n");
            // The debug entry logged earlier must appear after the trace and before the
            // UncaughtException error line.
            assertTrue(earlier > 0 && earlier < report.indexOf("E/UncaughtException: "));

            crash.findViewById(R.id.ibSendException).performClick();
            Intent chooser = shadowOf(crash).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            // The mail body is exactly the report text shown on screen.
            assertEquals(report, mail.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
