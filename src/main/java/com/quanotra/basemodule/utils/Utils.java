/*
 * Static helpers shared across the module: logging to Logcat and to the LogUtils database, toasts
 * shown only on devices whose advertising id is listed in GetDeviceAdvertTestId.listAdvertIds,
 * unit conversions, network and Play services checks, hashing and size formatting. Ad status
 * checks read static state fields kept on StartAppAdsActivity. The logging overloads chain
 * together: the four-argument log forwards to the five-argument one with storage on, and
 * showLogAndMsg logs and then calls showToastWhenTest. Several methods catch exceptions and fall
 * back to false, null or doing nothing, so callers get a plain result instead of a throw.
 */
package com.quanotra.basemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.dialogs.MyAlertDialog;
import com.quanotra.basemodule.log.LogUtils;
import com.quanotra.basemodule.log.db.LogPojo;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class Utils {
    private static final String ERROR = "not found";

    /**
     * Picks a random int from min to max, both included; the cast to int truncates toward zero.
     */
    public static int random(final int min, final int max) {
        // For example, min 1 and max 6 scales Math.random() into [0, 6), shifts it to [1, 7), and
        // the cast yields 1 to 6.
        return (int) ((Math.random() * (max - min + 1)) + min);
    }

    public static boolean isPlaybook() {
        return Build.DEVICE.equalsIgnoreCase("Playbook");
    }

    public static boolean isEmulator() {
        return false;
    }

    public static boolean isBlackBerry() {
        return Build.BRAND.equalsIgnoreCase("BlackBerry");
    }

    public static void sleep(long time) {
        try {
            // An interruption ends the sleep early and the exception is dropped, so callers cannot
            // tell a full sleep from a cut-short one.
            Thread.sleep(time);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Returns the Base64 text of the SHA-1 digest of the package's first signing certificate.
     * Base64.DEFAULT adds line terminators, so the text ends with a newline. It returns null when
     * there are no signatures, or when any exception occurs, which is logged first.
     */
    public static String getSigningHashKey(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;

            if (signatures.length > 0) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signatures[0].toByteArray());
                return new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception exp) {
            Utils.log(context, true, "HashKeyError", exp);
        }
        return null;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, Context context) {
        // Dividing by DENSITY_DEFAULT as a float keeps the ratio in float; for example, 480 dpi gives
        // 3, so 30 px becomes 10 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPixel(float dp, Context context) {
        // For example, 240 dpi over the default 160 gives 1.5, so 10 dp becomes 15 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * @param unit -> Pixel. @link{TypedValue.COMPLEX_UNIT_PX}
     * @param unit -> DIP. @link{TypedValue.COMPLEX_UNIT_DIP}
     * @param unit -> SP. @link{TypedValue.COMPLEX_UNIT_SP}
     * @param unit - > Point. @link{TypedValue.COMPLEX_UNIT_PT}
     * @param unit -> Inch. @link{TypedValue.COMPLEX_UNIT_IN}
     * @param unit -> Millimeter. @link{TypedValue.COMPLEX_UNIT_MM}
     *
     * Complex value/measurement types
     */
    public static float applyDimension(int unit, float value, AppCompatActivity activity) {
        // On API 17 and up the metrics come from the full real display; older versions fall back
        // to the resources' metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = activity.getResources().getDisplayMetrics();
        }
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX: {
                return value;
            }
            case TypedValue.COMPLEX_UNIT_DIP: return value * metrics.density;
            case TypedValue.COMPLEX_UNIT_SP: return value * metrics.scaledDensity;
            // A point is 1/72 inch, so 72 pt at an xdpi of 320 gives 320 px.
            case TypedValue.COMPLEX_UNIT_PT: return value * metrics.xdpi * (1.0f/72);
            case TypedValue.COMPLEX_UNIT_IN: return value * metrics.xdpi;
            // An inch is 25.4 mm, so 25.4 mm at an xdpi of 320 gives 320 px.
            case TypedValue.COMPLEX_UNIT_MM: return value * metrics.xdpi * (1.0f/25.4f);
        }
        // Any unit not listed above yields 0.
        return 0;
    }

    /**
     * Returns false when no advertising id object can be obtained; otherwise it is true only if
     * that id is present in the shared list.
     */
    public static boolean isTestDevice(Context context) {
        GetDeviceAdvertTestId getDeviceAdvertTestId =
                GetDeviceAdvertTestId.getAdvertId(context);
        if (getDeviceAdvertTestId == null) {
            return false;
        }
        return GetDeviceAdvertTestId.listAdvertIds.contains(getDeviceAdvertTestId.getAdvertTestId());
    }

    /**
     * Writes each stack frame to Logcat on its own, without storing it, then stores the whole
     * trace once as a single newline-joined entry. Only the frames are logged, not the throwable's
     * message.
     */
    public static void log(Context context, boolean error, String type, Throwable exp) {
        StackTraceElement[] stackTrace = exp.getStackTrace();
        StringBuilder build = new StringBuilder();
        for (StackTraceElement elements : stackTrace) {
            String value = elements.toString();
            log(context, error, type, value, false);
            build.append(value + "\n");
        }
        /* Store the whole stack trace in the log DB. */
        LogUtils.insert(new LogPojo(type, build.toString(), error));
    }

    /**
     * When toDb is set, the database insert runs before the Logcat write, so the entry is stored
     * even if the Logcat call fails. Any Logcat failure is swallowed. Errors go to Log.e and other
     * messages to Log.d, each under the type with a fixed prefix.
     */
    public static void log(Context context, boolean error, String type, String msg, boolean toDb) {
        if (toDb) {
            LogUtils.insert(new LogPojo(type, msg, error));
        }
        try {
            if (error) {
                Log.e("Bulls-" + type, msg);
            } else {
                Log.d("Bulls-" + type, msg);
            }
        } catch (Exception e) {

        }
    }

    public static void log(Context context, boolean error, String type, String msg) {
       // Every call through this overload also stores the message in the log database.
       log(context, error, type, msg, true);
    }

    public static void showLogAndMsg(Context context, String type, String msg, boolean isError) {
        log(context, isError, type, msg);
        showToastWhenTest(context, type, msg);
    }

    public static void showToastWhenTest(Context context, String type, String msg) {
        GetDeviceAdvertTestId getDeviceAdvertTestId = GetDeviceAdvertTestId.getAdvertId(context);
        String advertTestId = getDeviceAdvertTestId.getAdvertTestId();
        // No toast appears unless the shared list holds at least two ids and one of them equals
        // this device's id.
        if (!GetDeviceAdvertTestId.listAdvertIds.isEmpty() &&
                GetDeviceAdvertTestId.listAdvertIds.size() >= 2) {
            /* Test Device Condition Check. */

            boolean isTestDevice = false;
            // Linear search of the list; a null device id never matches.
            for (int i = 0; i < GetDeviceAdvertTestId.listAdvertIds.size(); i++) {
                if (advertTestId != null && advertTestId.equals(GetDeviceAdvertTestId.listAdvertIds.get(i))) {
                    isTestDevice = true;
                    break;
                }
            }
            if (isTestDevice) {
                DialogUtils.msgToast(context, "Bulls-" + type + ": " + msg);
            }
        }
    }

    public static boolean isMobAdsBlocked() {
        // True only when both the banner and the full-screen states equal AD_ERROR; one failing
        // alone gives false.
        return StartAppAdsActivity.admobInitBannerAdDone == StartAppAdsActivity.AD_ERROR && StartAppAdsActivity.admobInitFullScrAdDone == StartAppAdsActivity.AD_ERROR;
    }

    /**
     * @return true when the banner ad state is AD_ERROR.
     */
    public static boolean isAdMobBannerError() {
        return StartAppAdsActivity.admobInitBannerAdDone == StartAppAdsActivity.AD_ERROR;
    }

    public static boolean isAdMobFullScreenError() {
        return StartAppAdsActivity.admobInitFullScrAdDone == StartAppAdsActivity.AD_ERROR;
    }

    /**
     * Detect Facebook AdsBlocked.
     */
    public static boolean isFacebookAdsBlocked() {
        Calendar.getInstance();
        boolean isFbBlock = false;
        // Facebook uses AD_BLOCKED, and all three ad kinds must be in it.
        if (StartAppAdsActivity.fbInitBannerAdDone == StartAppAdsActivity.AD_BLOCKED && StartAppAdsActivity.fbInitNativeBannerDone == StartAppAdsActivity.AD_BLOCKED
                && StartAppAdsActivity.fbInitFullScrAdDone == StartAppAdsActivity.AD_BLOCKED) {
            isFbBlock = true;
        }
        return isFbBlock;
    }

    public static String getPermissionReqMsg(Context context) {
        // Joins the two permission message lines with a newline.
        return context.getString(R.string.msg_permission_line1) + "\n"
                + context.getString(R.string.msg_permission_line2);
    }

    /**
     * show internet network error device has no internet connection.
     */
    public static boolean networkErrorDialog(Context context) {
        // Returns true only when there is no connection and the dialog was shown. It returns false
        // when connected, or when the check or the dialog throws.
        try {
            if (!Utils.haveNetworkConnection(context)) {
                MyAlertDialog.newInstance().showDialog(context, R.string.internet_connection_error_title,
                        R.string.internet_connection_error_msg, null);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * check whether internet is available.
     *
     * @param context context.
     */
    public static boolean haveNetworkConnection(Context context) {
        // On API 23 and up a network counts only if it has both the INTERNET and the VALIDATED
        // capability, so a network that is not yet validated reads as offline. An exception here
        // falls through to the older NetworkInfo check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return false;
                }
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                return nc != null &&
                        nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            } catch (Exception ignored) {
            }
        }

        // Older check: only active networks whose type name is WIFI or MOBILE, compared
        // case-insensitively, and that are connected or connecting count. Any other type name
        // gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean fullNetwork = false;

        if (cm == null) {
            return fullNetwork;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork == null) {
            return false;
        }

        String networkType = activeNetwork.getTypeName();
        if (networkType == null || networkType.isEmpty()) {
            return fullNetwork;
        }

        boolean isWiFi = false;
        boolean isConnected = false;

        if (networkType.equalsIgnoreCase("WIFI")) {
            isWiFi = activeNetwork.isConnectedOrConnecting();
        }

        boolean isMobileNetwork = false;
        if (networkType.equalsIgnoreCase("MOBILE")) {
            isMobileNetwork = activeNetwork.isConnectedOrConnecting();
        }

        if (isWiFi || isMobileNetwork) {
            isConnected = true;
        }

        if (isConnected) {
            fullNetwork = true;
        }
        return fullNetwork;
    }

    public static void hideSoftKeyBoard(Context context) {
        // Hides the keyboard of the activity's window; nothing happens below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                InputMethodManager imm = (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The context is cast to Activity to reach its window token. A non-Activity
                // context, or a null manager, throws here and is silently ignored.
                imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds a text listing of the class name and then each public field, inherited ones included,
     * one per line. Field lines are indented by space plus a tab, and the final step puts space
     * once more in front of the whole text.
     */
    public static String getClassAndItsMembers(Context context, Class<?> clz, String space) {
        final String TAB = "\t";
        String result = "";
        result += space + clz.getName() + " {\n";
        Field[] publicFields = clz.getFields();
        for (Field field : publicFields) {
            result += space + TAB + field.getName() + "\n";
        }
        result = space + result + "}";
        return result;
    }

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Returns false when Play services are unavailable. A user-resolvable status shows the
     * library's error dialog; any other status shows a toast and finishes the activity. Both
     * branches cast the context to StartAppAdsActivity. A RuntimeException from any step is
     * swallowed and true is returned. A successful check is still logged, with the error flag set.
     */
    public static boolean checkGooglePlayServiceStatus(Context context) {
        try {
            final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            final int status = apiAvailability.isGooglePlayServicesAvailable(context);
            if (status != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(status)) {
                    showLogAndMsg(context, "GooglPlayServiceE", apiAvailability.getErrorString(status), true);
                    apiAvailability.getErrorDialog((StartAppAdsActivity) context, status,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    showLogAndMsg(context, "GooglPlayServiceE", apiAvailability.getErrorString(status), true);
                    DialogUtils.msgToast(context, apiAvailability.getErrorString(status));
                    ((StartAppAdsActivity) context).finish();
                }
                return false;
            } else {
                showLogAndMsg(context, "GooglPlayServiceE", "No Error in Google Play Services: "
                        + status, true);
            }
        } catch (RuntimeException e) {
        }
        return true;
    }

    /**
     * Create a MD5 hash.
     */
    public static String getMd5(String input) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] strByte = input.getBytes();
            digest.update(strByte, 0, strByte.length);
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest)
                hexString.append(Integer.toString((aMessageDigest & 0xFF) + 0x100, 16).substring(1));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // An empty string is returned if MD5 is unavailable.
            return "";
        }
    }

    public static void startActivitityForResult(AppCompatActivity activity, Intent data, OnActivityResult onActivityResult) {
        // Registered on the activity's registry, which works at any point of its life, and
        // unregistered once the result is in.
        ActivityResultLauncher<Intent>[] resultLauncher = new ActivityResultLauncher[1];
        // A one-element array lets the callback refer to the launcher, because a local variable
        // used inside a lambda must be effectively final.
        resultLauncher[0] =
                activity.getActivityResultRegistry().register("startActivitityForResult", new ActivityResultContracts.StartActivityForResult(), result -> {
                    // The launcher is unregistered before the caller's callback runs, so it is
                    // released even if the callback throws.
                    resultLauncher[0].unregister();
                    onActivityResult.onActivityResult(result.getData(), result.getResultCode());
                });
        resultLauncher[0].launch(data);
    }

    public static String formatSize(long size) {
        String hrSize;
        if (size < 1024) {
            hrSize = size + " B";
        } else {
            // group is floor(log2(size)) / 10, which picks the unit. For example, 1536 has its
            // highest set bit at 10, so group is 1, and 1536 / 1024 gives "1.5 KB". Index 0 of the
            // unit string is never reached here, because sizes below 1024 take the bytes branch.
            // String.format uses the default locale, so the decimal separator may differ.
            int group = (63 - Long.numberOfLeadingZeros(size)) / 10;
            hrSize = String.format("%.1f %sB", (double)size / (1L << (group * 10)), " KMGTPE".charAt(group));
        }
        return hrSize;
    }
}
