/*
 * Turns an uncaught throwable into a log entry and a screen showing its stack trace, then ends the
 * app's process.
 */
package com.quanotra.basemodule.forceclose;

import android.app.Activity;
import android.content.Intent;

import com.quanotra.basemodule.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught throwable, opens AnotherActivity with its stack trace and ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity myContext;

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        Utils.log(myContext, true, "UncaughtException", exception);

        Intent intent = new Intent(myContext, AnotherActivity.class);
        intent.putExtra("error", stackTrace.toString());
        // The trace travels as the "error" extra, and the launch is handed to the system before
        // killProcess ends this process.
        myContext.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
