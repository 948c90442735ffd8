// Stand-in for the Google Mobile Ads SDK: the result handed over when start-up completes, not the real SDK.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
