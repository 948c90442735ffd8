/*
 * Wraps one process-wide SharedPreferences file behind static typed getters and setters keyed by
 * name. The file is named after the application's package and opened in private mode. Every public
 * method first calls initPrefAndEditor, so the file and a single shared editor are opened lazily
 * on the first call from any context. Each setter writes through that editor and commits before
 * returning. Dates are stored as text in the "yyyy MM dd" pattern and read back with the same
 * pattern.
 */
package com.quanotra.basemodule.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanotra.basemodule.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class AppStore implements Serializable {
    public static final String DONT_SHOW = "DONT_SHOW";
    /**
     * Set on the first call and never reset, so contexts passed to later calls are only used to
     * reach the null check.
     */
    private static SharedPreferences sharePref;
    private static SharedPreferences.Editor editor;

    /**
     * Opens the file only while sharePref is null, and the name comes from the application
     * context, so any context of the app opens the same file. The editor is created with it and
     * reused by every setter.
     */
    private static void initPrefAndEditor(Context context) {
        if (sharePref == null) {
            sharePref = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            editor = sharePref.edit();
        }
    }

    /**
     * Returns the stored value from before the increment. For example, with nothing stored and
     * defaultValue 5, it returns 5 and leaves 6 stored, and the next call returns 6.
     */
    public static int getIntAndIncrement(Context context, String name, int defaultValue) {
        initPrefAndEditor(context);
        int value = sharePref.getInt(name, defaultValue);
        putInt(context, name, value + 1);
        return value;
    }

    public static int getInt(Context context, String name, int defaultValue) {
        initPrefAndEditor(context);
        return sharePref.getInt(name, defaultValue);
    }

    public static void putLastUpdate(Context context, String name, Date value) {
        initPrefAndEditor(context);
        // Writes the date as text in the same pattern that getLastUpdate reads with, so changing
        // one pattern means changing the other.
        editor.putString(name, DateUtils.parseDate("yyyy MM dd", value));
        // commit writes synchronously, so a get made right after this call sees the new value.
        editor.commit();
    }

    public static Date getLastUpdate(Context context, String name, String defaultValue) {
        initPrefAndEditor(context);
        // defaultValue is text rather than a Date, and it is parsed with the same pattern as a
        // stored value.
        return DateUtils.getDate("yyyy MM dd", sharePref.getString(name, defaultValue));
    }

    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        initPrefAndEditor(context);
        return sharePref.getBoolean(name, defaultValue);
    }

    public static void putBoolean(Context context, String name, boolean value) {
        initPrefAndEditor(context);
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static void putInt(Context context, String name, int value) {
        initPrefAndEditor(context);
        editor.putInt(name, value);
        editor.commit();
    }

    public static long getLong(Context context, String name, long defaultValue) {
        initPrefAndEditor(context);
        return sharePref.getLong(name, defaultValue);
    }

    public static void putLong(Context context, String name, long value) {
        initPrefAndEditor(context);
        editor.putLong(name, value);
        editor.commit();
    }

    public static float getFloat(Context context, String name, float defaultValue) {
        initPrefAndEditor(context);
        return sharePref.getFloat(name, defaultValue);
    }

    public static void putFloat(Context context, String name, float value) {
        initPrefAndEditor(context);
        editor.putFloat(name, value);
        editor.commit();
    }

    public static String getString(Context context, String name, String defaultValue) {
        initPrefAndEditor(context);
        return sharePref.getString(name, defaultValue);
    }

    public static void putString(Context context, String name, String value) {
        initPrefAndEditor(context);
        editor.putString(name, value);
        editor.commit();
    }

    public static void remove(Context context, String name) {
        initPrefAndEditor(context);
        editor.remove(name);
        editor.commit();
    }
}
