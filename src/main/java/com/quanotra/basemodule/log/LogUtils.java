/*
 * Keeps one app-wide, in-memory list of log entries, bounded by trimming in insert.
 */
package com.quanotra.basemodule.log;

import android.content.Context;

import com.quanotra.basemodule.log.db.LogPojo;

import java.util.LinkedList;

public class LogUtils {

    private static final String DATABASE_NAME = "appLog.db";
    private static LinkedList<LogPojo> logList = new LinkedList<>();

    private LogUtils(Context c) {

    }


    /**
     * At 100 entries the 50 oldest are removed before adding, so the size drops to 51 and never
     * exceeds 100.
     */
    public static final void insert(LogPojo logPojo) {
        // drop the oldest half once the list is full
        if (logList.size() >= 100) {
            for (int i = 0; i < 50; i++) {
                logList.removeFirst();
            }
        }
        logList.add(logPojo);
    }

    /**
     * Hands out the live list, not a copy.
     */
    public static LinkedList<LogPojo> getLogList() {
        return logList;
    }


}
