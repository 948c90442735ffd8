// Stand-in for the AdColony SDK: the zone named in a request, not the real SDK.
package com.adcolony.sdk;

public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    /** Zones in this stand-in give no rewards, so the name is empty. */
    public String getRewardName() {
        return "";
    }

    @Override
    public String toString() {
        return "AdColonyZone " + zoneId;
    }
}
