// Stand-in for the AdColony SDK: per-request options, not the real SDK.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    private AdColonyUserMetadata userMetadata;

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }

    public AdColonyUserMetadata getUserMetadata() {
        return userMetadata;
    }
}
