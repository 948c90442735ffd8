// Stand-in for the AdColony SDK: app-wide options (none are set by the app), not the real SDK.
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
