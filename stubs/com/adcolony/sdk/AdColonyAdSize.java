// Stand-in for the AdColony SDK: banner heights in dp, not the real SDK.
package com.adcolony.sdk;

public class AdColonyAdSize {
    public static final AdColonyAdSize BANNER = new AdColonyAdSize(50);

    private final int height;

    public AdColonyAdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
