// Stand-in for the AdColony SDK: user details sent with a request, not the real SDK.
package com.adcolony.sdk;

import android.location.Location;

public class AdColonyUserMetadata {
    /**
     * The stub only stores these values and never reads or sends them, unlike the SDK, which sends
     * them with ad requests.
     */
    private int userAge;
    private String userEducation;
    private String userGender;
    private Location userLocation;

    public AdColonyUserMetadata setUserAge(int userAge) {
        this.userAge = userAge;
        return this;
    }

    public AdColonyUserMetadata setUserEducation(String userEducation) {
        this.userEducation = userEducation;
        return this;
    }

    public AdColonyUserMetadata setUserGender(String userGender) {
        this.userGender = userGender;
        return this;
    }

    public AdColonyUserMetadata setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
        return this;
    }
}
