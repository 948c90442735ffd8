// Stand-in for the Google Mobile Ads SDK: a failed load's code, not the real SDK.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
