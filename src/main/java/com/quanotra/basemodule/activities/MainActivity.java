/*
 * Abstract base screen that adds a close-time review prompt, sharing, a more-apps link and an
 * upgrade link on top of StartAppAdsActivity's ad layout. Both the hardware back key and the
 * back(View) handler go through backAction, which may request the review dialog once through
 * DialogUtils; a later hardware back press then shows the back ad and closes. A counter kept in
 * AppStore under REVIEW_TO_ASK paces how often the prompt is considered.
 */
package com.quanotra.basemodule.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.data.ReviewStore;
import com.quanotra.basemodule.utils.DialogUtils;
import com.quanotra.basemodule.utils.GetDeviceAdvertTestId;
import com.quanotra.basemodule.utils.ReviewUtils;
import com.quanotra.basemodule.utils.Utils;

public abstract class MainActivity extends StartAppAdsActivity {
    protected boolean askReviewOnClose;
    protected int askReviewAfterEveryXUses = 2;
    protected int recommendAfter = 3;
    /**
     * done turns true once the review dialog has been requested, after which backAction no longer
     * prompts; isBackPress is set by the first hardware back press and is never cleared here.
     */
    private boolean onPauseDone, onResumeDone, isBackPress, done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetDeviceAdvertTestId.getAdvertId(this);
    }

    /**
     * Advances a persisted counter and reports whether this call should prompt. The stored value
     * defaults to 1; below the threshold it is incremented and false returned, at or above it it
     * resets to 1 and true is returned. With askReviewAfterEveryXUses = 2: 1 stores 2 and gives
     * false, 2 stores 1 and gives true, then the cycle repeats.
     */
    private boolean isReviewToAsk() {
        int review = AppStore.getInt(this, "REVIEW_TO_ASK", 1);
        boolean isTime = false;
        if (review >= askReviewAfterEveryXUses) {
            isTime = true;
        }
        if (!isTime) {
            review++;
        } else {
            review = 1;
        }
        AppStore.putInt(this, "REVIEW_TO_ASK", review);
        return isTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeDone = true;
        if (showFullScrAdOnStart && !onResumeDone) {
            showFullScrAds(showFullScreenOnStartAfter);
        }
    }

    @Override
    public void onPause() {
        if (!onPauseDone) {
            super.onPause();
            return;
        }
        onPauseDone = true;
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        onPauseDone = false;
        onResumeDone = false;
    }

    @Override
    public void onDestroy() {
        onPauseDone = false;
        onResumeDone = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        isBackPress = true;
        backAction();
    }

    /**
     * Only a hardware back press (isBackPress) ever leads to the back ad and super.onBackPressed;
     * a call from back(View) before any back press can at most request the review dialog.
     */
    public void backAction() {
        if (done) {
            if (isBackPress) {
                showFullScrAdsOnBack();
                super.onBackPressed();
            }
            return;
        }
        // The conditions short-circuit left to right, so the counter only advances when no review
        // is recorded and askReviewOnClose is on, and it resets on a true result even if
        // ReviewStore.isAppInUse then returns false.
        if (!ReviewStore.isReviewAsked(this) && askReviewOnClose && isReviewToAsk() && ReviewStore.isAppInUse(this)) {
            done = true;
            DialogUtils.requestForReview(this);
        } else {
            if (isBackPress) {
                showFullScrAdsOnBack();
                super.onBackPressed();
            }
        }
    }

    public void animateView(View view, boolean isFadeIn) {
        runOnUiThread(() -> {
            int animId = isFadeIn ? R.anim.fade_in : R.anim.fade_out;
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), animId);
            view.startAnimation(animation);
        });
    }

    public String getRecommendMsg() {
        return getString(R.string.msg_share_line1) + "\n" + getString(R.string.msg_share_line2) + " '" + getAppName() + "'.\n\n" + getString(R.string.msg_share_line3) + "\n\n" + getString(R.string.msg_share_line4) + "\n" + ReviewUtils.getReviewUri(this);
    }

    protected void recommendToFriends() {
        String share = getRecommendMsg();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, share);
        startActivity(Intent.createChooser(i, share));
    }

    public void moreApps() {
        if (Utils.networkErrorDialog(this)) {
            return;
        }

        try {
            // Any exception from startActivity, such as no app handling the URI, is shown as a
            // toast with its message.
            startActivity(new Intent(Intent.ACTION_VIEW, ReviewUtils.getMoreAppsUri(this)));
        } catch (Exception e) {
            DialogUtils.msgToast(this, e.getMessage());
        }
    }

    public void removeAds(View view) {
        try {
            Uri uri = ReviewUtils.getUpgradeToProUri(this);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            DialogUtils.msgToast(this, e.getMessage());
        }
    }

    public void share(View view) {
        recommendToFriends();
    }

    public void back(View view) {
        backAction();
    }

    @Override
    protected String getStartAppId() {
        return null;
    }

    @Override
    public Class<?> getFrames(int index) {
        return null;
    }
}
