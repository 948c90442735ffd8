package com.quanotra.basemodule.log.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One log entry. The id is 0 until the row is stored.
 */
@Entity
public class LogPojo {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String logTitle;
    private String logMsg;
    private boolean error;

    public LogPojo(String logTitle, String logMsg, boolean error) {
        this.logTitle = logTitle;
        this.logMsg = logMsg;
        this.error = error;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogTitle() {
        return logTitle;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public boolean isError() {
        return error;
    }

    /**
     * For example "E/CheckUpdateE: timeout" for an error, "D/..." otherwise.
     */
    @Override
    public String toString() {
        return (error ? "E/" : "D/") + logTitle + ": " + logMsg;
    }
}
