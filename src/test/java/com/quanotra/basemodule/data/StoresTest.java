/*
 * Exercises AppStore's typed get, put and remove helpers and its stored dates, and ReviewStore's
 * flags and counters, on the Robolectric application's preferences. Keys are removed first so that
 * leftover values cannot change the counts.
 */
package com.quanotra.basemodule.data;

import android.content.Context;

import com.quanotra.basemodule.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appStoreKeepsValuesAndDays() {
        AppStore.remove(app, "launches");
        // From a removed key, the two calls return 1 and then 2 and leave 3 stored, so each call
        // returns the value before its own increment.
        assertEquals(1, AppStore.getIntAndIncrement(app, "launches", 1));
        assertEquals(2, AppStore.getIntAndIncrement(app, "launches", 1));
        assertEquals(3, AppStore.getInt(app, "launches", 0));
        // 1L << 40 lies outside int range, so this checks that the full long is kept.
        AppStore.putLong(app, "size", 1L << 40);
        AppStore.putFloat(app, "ratio", 0.25f);
        AppStore.putString(app, "grid", "6x6");
        AppStore.putBoolean(app, AppStore.DONT_SHOW, true);
        assertEquals(1L << 40, AppStore.getLong(app, "size", 0));
        assertEquals(0.25f, AppStore.getFloat(app, "ratio", 0), 0);
        assertEquals("6x6", AppStore.getString(app, "grid", null));
        assertTrue(AppStore.getBoolean(app, AppStore.DONT_SHOW, false));
        AppStore.remove(app, "grid");
        assertEquals("5x5", AppStore.getString(app, "grid", "5x5"));

        // Only the day is kept: the 17:45 time is dropped and midnight of the same date is read
        // back.
        AppStore.putLastUpdate(app, "checked", new GregorianCalendar(2024, Calendar.MARCH, 9, 17, 45).getTime());
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 9).getTime(), AppStore.getLastUpdate(app, "checked", null));
        AppStore.remove(app, "checked");
        // With the key absent, the fallback string is parsed as a yyyy MM dd date, the same way
        // DateUtils.getDate reads it.
        assertEquals(DateUtils.getDate("yyyy MM dd", "2020 01 05"), AppStore.getLastUpdate(app, "checked", "2020 01 05"));
    }

    @Test
    public void reviewStoreCounters() {
        for (String key : new String[]{"ASK_REVIEW", "APP_IN_USE", "RECOMMEND_COUNT"}) AppStore.remove(app, key);
        assertFalse(ReviewStore.isAppInUse(app));
        // isAppInUse is still false after one call and true after three, and the raw count is then
        // 3.
        ReviewStore.setAppInUse(app);
        assertFalse(ReviewStore.isAppInUse(app));
        ReviewStore.setAppInUse(app);
        ReviewStore.setAppInUse(app);
        assertTrue(ReviewStore.isAppInUse(app));
        assertEquals(3, AppStore.getInt(app, "APP_IN_USE", 0));

        assertFalse(ReviewStore.isReviewAsked(app));
        ReviewStore.setReviewAsk(app, true);
        assertTrue(ReviewStore.isReviewAsked(app));
        ReviewStore.incrementRecommendCount(app);
        ReviewStore.incrementRecommendCount(app);
        assertEquals(2, ReviewStore.getRecommendCount(app));
    }
}
