/*
 * Configures the shared ad-supported base activity for this app: it puts the banner at the top and
 * supplies ad unit ids and the app name from string resources. Native ad ids are null, and
 * navigation changes and the options menu are handled as no-ops.
 */
package com.quanotra.pixel;

import android.os.Bundle;
import android.view.Menu;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.quanotra.basemodule.activities.AdsLoader;
import com.quanotra.basemodule.activities.FacebookAdsActivity;

public class AppMainActivity extends FacebookAdsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the placement is already set while the base class's
        // onCreate runs.
        adPlacedOn = AdsLoader.AdPlacedOn.ON_TOP;
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getAdmobAppId() {
        return getString(R.string.admob_app_id);
    }

    @Override
    public String getBannerAdId() {
        return getString(R.string.fb_banner);
    }

    @Override
    public String getFullScrAdId() {
        return getString(R.string.admob_interstitial);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getFbNativeBannerId() {
        return null;
    }

    @Override
    public String getNativeAdId() {
        return null;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
