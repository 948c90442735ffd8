// Stand-in for the Facebook Audience Network SDK: a load error's code and message, not the real SDK.
package com.facebook.ads;

public class AdError {
    public static final int INTERNAL_ERROR_CODE = 2001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * An error for a placement id that is null or empty, or that ends in "blocked" (the network
     * refuses a blocked placement), otherwise null.
     */
    static AdError checkPlacement(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new AdError(INTERNAL_ERROR_CODE, "Invalid placement id");
        }
        return placementId.endsWith("blocked") ? new AdError(INTERNAL_ERROR_CODE, "Ad request failed: Placement is blocked") : null;
    }

    /** Tells the listener how a load of the ad ended: the error, or loaded when there is none. */
    static void tell(Ad ad, AdListener listener, AdError error) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(ad, error);
        } else {
            listener.onAdLoaded(ad);
        }
    }
}
