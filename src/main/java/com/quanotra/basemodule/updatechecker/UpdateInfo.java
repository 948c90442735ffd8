/*
 * One update-check record; the DAO stores each field in its own table column.
 */
package com.quanotra.basemodule.updatechecker;

public class UpdateInfo {
    public long id;

    public String appName;

    public String versionCode;

    public String versionName;

    public String url;

    public String appStore;

    public long lastUpdateTime;

    public boolean inProcess;

    public boolean error;

    public boolean mustUpdate;
}
