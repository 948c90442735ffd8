package com.quanotra.basemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static String parseDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Returns null when the text is null or does not match the pattern.
     */
    public static Date getDate(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from one date to the other in local time; a part day is dropped, so 47 hours
     * give 1, and a summer time change in between costs no day.
     */
    public static long getDateDiffInDays(Date from, Date to) {
        TimeZone zone = TimeZone.getDefault();
        return TimeUnit.MILLISECONDS.toDays(to.getTime() + zone.getOffset(to.getTime())
                - from.getTime() - zone.getOffset(from.getTime()));
    }
}
