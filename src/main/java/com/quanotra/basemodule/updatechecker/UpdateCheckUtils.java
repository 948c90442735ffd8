/*
 * Runs a throttled check for a newer app version. checkUpdate moves to the UI thread. If the
 * device is online, a background task reads or seeds the newest UpdateInfo row and decides whether
 * a server request is due. The server's answer is compared with the installed version, and another
 * background task saves the row. Between runs, inProcess and lastUpdateTime on that row limit
 * requests to one per wait period, and a stored mustUpdate skips the server entirely.
 */
package com.quanotra.basemodule.updatechecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;

import androidx.room.Room;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotra.basemodule.MyApplicatoin;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.utils.DateUtils;
import com.quanotra.basemodule.utils.DialogUtils;
import com.quanotra.basemodule.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class UpdateCheckUtils {
    public static final String URL_UPDATE = "https://updates.example/appInfo.jsp?pkgId=";

    private static void check(Context context, String appName) {
        // When offline, the method returns at once and no row is read or written.
        if (!Utils.haveNetworkConnection(context)) {
            return;
        }

        new MyDb(context, appName).execute();
    }

    public static void checkUpdate(Context context, String appName) {
        // The context must be a StartAppAdsActivity; any other context throws ClassCastException,
        // which the outer catch logs.
        try {
            ((StartAppAdsActivity) context).runOnUiThread(() -> {
                try {
                    check(context, appName);
                } catch (Exception e) {
                    Utils.log(context, true, "CheckUpdateE", e.getLocalizedMessage());
                }
            });
        } catch (Exception e) {
            Utils.log(context, true, "CheckUpdateE", e.getLocalizedMessage());
        }
    }

    /**
     * Returns the UpdateInfo to request for, or null when no request is due; onPostExecute then
     * sends the request on the UI thread.
     */
    private static class MyDb extends AsyncTask<Void, Void, UpdateInfo> {
        private Context mContext;
        private String appName;

        public MyDb(Context context, String appName) {
            mContext = context;
            this.appName = appName;
        }

        @Override
        protected UpdateInfo doInBackground(Void... Voids) {
            // A new Room instance is built and closed on every run. Room refuses queries on the
            // main thread, so this work runs in the background.
            AppDataBase db = Room.databaseBuilder(mContext, AppDataBase.class, "app-info").build();
            UpdateAppDao updateAppDao = db.updateAppDao();

            UpdateInfo lastUpdateInfo = updateAppDao.getLastUpdate();
            if (lastUpdateInfo == null) {
                // On the first run, a default row is seeded with code 1, name 1.0, a store link
                // for this package and the current time, so the 29-day wait starts now.
                lastUpdateInfo = new UpdateInfo();
                lastUpdateInfo.appName = appName;
                lastUpdateInfo.appStore = "Google Play Store";
                lastUpdateInfo.versionCode = String.valueOf(1);
                lastUpdateInfo.versionName = "1.0";
                lastUpdateInfo.url = "https://play.google.com/store/apps/details?id=" + mContext.getApplicationInfo().packageName;
                lastUpdateInfo.inProcess = false;
                lastUpdateInfo.error = false;
                lastUpdateInfo.lastUpdateTime = System.currentTimeMillis();
                lastUpdateInfo.mustUpdate = false;

                // Keeping the returned id lets later updates target this row.
                lastUpdateInfo.id = updateAppDao.insert(lastUpdateInfo);
            }

            // A row that already found a newer version skips the server and compares versions
            // again on each call.
            if (lastUpdateInfo.mustUpdate) {
                db.close();
                checkForUpdate(mContext, lastUpdateInfo);
                return null;
            }

            boolean timeForUpdate = false;
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTimeInMillis(System.currentTimeMillis());
            Date now = calendarNow.getTime();

            Calendar calendarLast = Calendar.getInstance();
            calendarLast.setTimeInMillis(lastUpdateInfo.lastUpdateTime);
            Date lastUpdate = calendarLast.getTime();

            long days = DateUtils.getDateDiffInDays(lastUpdate, now);

            // A check still in process is left alone for a few days
            if (lastUpdateInfo.inProcess && days < 5) {
                db.close();
                return null;
            }

            // A row marked with an error is asked again, like any other due row, and so is a
            // check still in process after its 5-day wait.
            if(days >= 29 || lastUpdateInfo.inProcess) {
                timeForUpdate = true;
                // inProcess and the time of this request are saved before it starts, so calls
                // within the next 5 days return early at the check above.
                lastUpdateInfo.inProcess = true;
                lastUpdateInfo.lastUpdateTime = System.currentTimeMillis();
                updateAppDao.update(lastUpdateInfo);
            }
            db.close();

            // Example: with the last check 30 days ago and nothing in process, days is 30, so the
            // row is marked and returned. At 10 days nothing is due and only the day count is
            // logged.
            if (timeForUpdate) {
                return lastUpdateInfo;
            }

            Utils.log(mContext, false, "CheckUpdateLast",
                    "Last update days before: " + days, true);
            return null;
        }

        @Override
        protected void onPostExecute(UpdateInfo updateInfo) {
            if (updateInfo == null) {
                return;
            }

            String url = URL_UPDATE + mContext.getPackageName();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    response -> {
                        Utils.log(mContext, false, "CheckUpdate-3:" + updateInfo.lastUpdateTime,
                                response.toString(), false);
                        try {
                            // Only a status of ok, in any letter case, fills the row from the
                            // answer and clears inProcess and error. Otherwise error_msg is shown
                            // and the stored row stays in process.
                            if ("ok".equalsIgnoreCase(response.getString("status"))) {
                                updateInfo.appName = appName;
                                updateInfo.appStore = response.getString("appStore");
                                updateInfo.versionName = response.getString("version");
                                updateInfo.versionCode = response.getString("versionCode");
                                updateInfo.url = response.getString("url");
                                updateInfo.lastUpdateTime = System.currentTimeMillis();
                                updateInfo.inProcess = false;
                                updateInfo.error = false;

                                checkForUpdate(mContext, updateInfo);
                            } else {
                                Utils.showLogAndMsg(mContext, "CheckUpdateE",
                                        response.getString("error_msg"), true);
                                return;
                            }
                        } catch (Exception e) {
                            Utils.log(mContext, true, "CheckUpdateE", e);
                            return;
                        }

                        // The row is saved here and also inside checkForUpdate; both saves write
                        // the same object.
                        new UpdateDb(mContext).execute(updateInfo);
                    }, error -> {
                        // The row keeps inProcess and is saved with error set until an answer
                        // comes.
                        updateInfo.error = true;

                        new UpdateDb(mContext).execute(updateInfo);
                    }
            );
            try {
                // If queueing throws, nothing more happens, and the row stays in process until its
                // 5-day wait passes.
                MyApplicatoin.getInstance().addToRequestQueue(request, "CheckUpdate");
            } catch (RuntimeException e) {
            }
        }
    }

    private static void checkForUpdate(Context context, UpdateInfo updateInfo) {
        boolean update = false;
        try {
            // A versionCode that is not a number throws NumberFormatException, which ends the
            // comparison with nothing saved.
            long nav = Long.parseLong(updateInfo.versionCode);
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            String lvn = packageInfo.versionName;
            // getLongVersionCode exists only from Android P; older versions read the int
            // versionCode field.
            long lvc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                    packageInfo.getLongVersionCode() :
                    packageInfo.versionCode;


            Utils.log(context, true,"UpdateInfo" ,
                    "LV: " + lvn + ", LVC: " + lvc + " & AV: " + updateInfo.versionName + ", AVC: " + updateInfo.versionCode,
                    false);

            updateInfo.mustUpdate = false;
            // Any difference in version name counts as an update. With equal names, a server code
            // above the installed one does: server code 7 against installed 5 gives an update.
            if (!updateInfo.versionName.equals(lvn)) {
                update = true;
            } else {
                if (nav > lvc) {
                    update = true;
                }
            }

            // The flag is saved before the dialog appears, so later calls skip the server until a
            // comparison finds no update.
            if (update) {
                updateInfo.mustUpdate = true;
                new UpdateDb(context).execute(updateInfo);

                DialogUtils.showUpdateAlertDialog(context, updateInfo);
            } else {
                updateInfo.mustUpdate = false;
                new UpdateDb(context).execute(updateInfo);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Saves one UpdateInfo on a background thread with its own Room instance, using only the first
     * argument.
     */
    private static class UpdateDb extends AsyncTask<UpdateInfo, Void, Void> {
        private Context mContext;

        public UpdateDb(Context context) {
            this.mContext = context;
        }

        @Override
        protected Void doInBackground(UpdateInfo... updateInfoList) {
            try {
                AppDataBase db = Room.databaseBuilder(mContext, AppDataBase.class, "app-info")
                        .build();
                UpdateAppDao updateAppDao = db.updateAppDao();
                // The update matches on id, so the object must carry the id of a stored row.
                updateAppDao.update(updateInfoList[0]);
                db.close();
            } catch (RuntimeException e) {
            }

            return null;
        }
    }
}
