// Stand-in for the Google Mobile Ads SDK: an ad request and its error codes, not the real SDK.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** An ad unit id that is null or empty can't be requested. */
    static LoadAdError check(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty()
                ? new LoadAdError(ERROR_CODE_INVALID_REQUEST)
                : null;
    }

    /** Tells the listener how a load ended: the error, or loaded when there is none. */
    static void tell(AdListener listener, LoadAdError error) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onAdFailedToLoad(error);
        } else {
            listener.onAdLoaded();
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
