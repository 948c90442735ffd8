/*
 * Keeps review-prompt state in AppStore under three fixed keys. They hold a flag for whether the
 * review was asked, a usage counter and a recommend count.
 */
package com.quanotra.basemodule.data;

import android.content.Context;

public class ReviewStore {
    private static final String ASK_REVIEW_STATUS = "ASK_REVIEW";
    private static final String APP_IN_USE = "APP_IN_USE";
    private static final String RECOMMEND_COUNT = "RECOMMEND_COUNT";

    public static boolean isReviewAsked(Context context) {
        return AppStore.getBoolean(context, ASK_REVIEW_STATUS, false);
    }

    public static void setReviewAsk(Context context, boolean value) {
        AppStore.putBoolean(context, ASK_REVIEW_STATUS, value);
    }

    public static boolean isAppInUse(Context context) {
        // An unset counter counts as 1, so this becomes true only once the stored value reaches 3.
        int value = AppStore.getInt(context, APP_IN_USE, 1);
        return value > 2;
    }

    public static void setAppInUse(Context context) {
        // Counts 1 to 2 to 3 and then stops: at 3, value > 2 holds but value > 3 does not, so
        // nothing is written. After two calls on a fresh install, isAppInUse returns true.
        int value = AppStore.getInt(context, APP_IN_USE, 1);
        boolean appIsInUse = value > 2;
        if (!appIsInUse) {
            AppStore.putInt(context, APP_IN_USE, value + 1);
        } else if (value > 3) {
            AppStore.putInt(context, APP_IN_USE, value + 1);
        }
    }

    public static int getRecommendCount(Context context) {
        return AppStore.getInt(context, RECOMMEND_COUNT, 0);
    }

    public static void incrementRecommendCount(Context context) {
        // Starts from 0 when unset, so the first call stores 1.
        AppStore.putInt(context, RECOMMEND_COUNT, getRecommendCount(context) + 1);
    }
}
