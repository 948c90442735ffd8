package com.quanotra.basemodule.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.data.ReviewStore;
import com.quanotra.basemodule.updatechecker.UpdateInfo;

/**
 * Toasts and dialogs that may be asked for from any thread; the UI work runs on the main looper.
 */
public class DialogUtils {

    public static void msgToast(Context context, String msg) {
        runOnMainThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    public static void msgToast(Context context, int resId) {
        runOnMainThread(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }

    /**
     * Rate marks the review as asked and opens the store page; later only closes the dialog.
     */
    public static void requestForReview(Activity activity) {
        runOnMainThread(() -> new AlertDialog.Builder(activity)
                .setTitle(R.string.review_title)
                .setMessage(R.string.review_msg)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    ReviewStore.setReviewAsk(activity, true);
                    openUri(activity, ReviewUtils.getReviewUri(activity));
                })
                .setNegativeButton(R.string.later, (dialog, which) -> dialog.dismiss())
                .show());
    }

    /**
     * context must be an activity. The message names the app and its new version, e.g. "MyApp 1.3";
     * the update button opens the new version's url.
     */
    public static void showUpdateAlertDialog(Context context, UpdateInfo updateInfo) {
        runOnMainThread(() -> new AlertDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(updateInfo.appName + " " + updateInfo.versionName)
                .setPositiveButton(R.string.update_btn, (dialog, which) ->
                        openUri(context, Uri.parse(updateInfo.url)))
                .setNegativeButton(R.string.later, (dialog, which) -> dialog.dismiss())
                .show());
    }

    private static void openUri(Context context, Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            msgToast(context, e.getMessage());
        }
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
