package com.quanotra.basemodule.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This device's ad test id: the uppercase hex MD5 of its ANDROID_ID, the form ad SDKs use to name
 * test devices.
 */
public class GetDeviceAdvertTestId {
    /**
     * Ids of the registered test devices.
     */
    public static List<String> listAdvertIds = new ArrayList<>(Arrays.asList(
            "95DA53836EFCBC4D734577C96C69A2F2", "B3EEABB8EE11C2BE770B684D95219ECB"));
    private static GetDeviceAdvertTestId mInstance;
    private final String advertTestId;

    private GetDeviceAdvertTestId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        advertTestId = androidId == null ? null : Utils.getMd5(androidId).toUpperCase(Locale.US);
    }

    /**
     * Worked out once and cached for the process.
     */
    public static synchronized GetDeviceAdvertTestId getAdvertId(Context context) {
        if (mInstance == null) {
            mInstance = new GetDeviceAdvertTestId(context);
        }
        return mInstance;
    }

    /**
     * Null when the device has no ANDROID_ID.
     */
    public String getAdvertTestId() {
        return advertTestId;
    }
}
