/*
 * Provides concrete subclasses of the library's abstract ad screens for the tests. Each subclass
 * returns fixed app ids and reads its ad ids from the static fields banner, full, nat and
 * natBanner, so a test can change the ids a screen sees before building it. reset puts those
 * fields and the StartAppAdsActivity load flags back to their starting values. It also clears, by
 * reflection, the static ad objects of each network and AppStore's sharePref. field and setStatic
 * are the reflection helpers, and tests also use field to read private statics.
 */
package com.quanotra.basemodule.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.gms.ads.AdRequest;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.SplashScreenActivity;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.fbads.FbBannerAds;
import com.quanotra.basemodule.fbads.FbFullScrAds;
import com.quanotra.basemodule.nativead.NativeAdvanceRecyleListMainActivity;

import java.lang.reflect.Field;

/** The app's part in the ads tests: small subclasses of the abstract ad screens, ids set per test. */
public class AdsTestScreens {
    /**
     * These are the ad ids that every subclass getter returns; reset sets them non-empty, and a
     * test may set them to "" before building a screen to make AdMob loads end in AD_ERROR.
     */
    public static String banner, full, nat, natBanner;

    /** Static ad state outlives a test: every ads test starts from here. */
    public static void reset() throws Exception {
        banner = "b";
        full = "f";
        nat = "n";
        natBanner = "nb";
        // -1 is the flag value each test starts from; tests compare against AD_LOADED and
        // AD_ERROR.
        StartAppAdsActivity.admobInitBannerAdDone = StartAppAdsActivity.admobInitFullScrAdDone = StartAppAdsActivity.admobInitNativeAdDone = -1;
        StartAppAdsActivity.fbInitBannerAdDone = StartAppAdsActivity.fbInitFullScrAdDone = StartAppAdsActivity.fbInitNativeAdDone = -1;
        StartAppAdsActivity.fbInitNativeBannerDone = StartAppAdsActivity.fbInitRecyclerAdDone = -1;
        StartAppAdsActivity.DESTROY_ACTIVIY_NAME = null;
        // Clears AppStore's cached sharePref so that it does not hold an object from an earlier
        // test's application.
        setStatic(AppStore.class, "sharePref", null);
        // Static interstitial, banner and options objects would otherwise carry a loaded ad or old
        // options into the next test.
        setStatic(AdMobAdsActivity.class, "mInterstitialAd", null);
        setStatic(FbFullScrAds.class, "mInterstitialAd", null);
        setStatic(FbBannerAds.class, "fbBannerAdView", null);
        setStatic(AdColonyAdsActivity.class, "mInterstitialAd", null);
        setStatic(AdColonyAdsActivity.class, "adOptions", null);
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // A null receiver is only valid because the fields handled here are static.
        field(c, name).set(null, value);
    }

    public static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared on c itself, not inherited ones, so c must
        // be the declaring class or NoSuchFieldException is thrown.
        Field f = c.getDeclaredField(name);
        // Without setAccessible, reading or writing a private field throws IllegalAccessException.
        f.setAccessible(true);
        return f;
    }

    /** No ad network: the plain frame. */
    public static class Plain extends SammatoAdsActivity {
        { adPlacedOn = AdPlacedOn.ON_BOTTOM; }

        /**
         * The instance initializer sets adPlacedOn when the object is constructed, so it is
         * already set when Robolectric calls onCreate; getFrames and getStartAppId return null.
         */
        public String getAppName() { return "t"; }
        public Class<?> getFrames(int index) { return null; }
        public String getAdmobAppId() { return "a"; }
        public String getBannerAdId() { return banner; }
        public String getFullScrAdId() { return full; }
        public String getNativeAdId() { return nat; }
        public String getFbNativeBannerId() { return natBanner; }
        protected String getStartAppId() { return null; }
        public void initNativeBanner(ViewGroup v) { }
        public void showNativeBanner() { }
        public void showNativeBanner(int id) { }
        public void initNativeAd(ViewGroup v) { }
        public void onDestinationChanged(NavController c, NavDestination d, Bundle b) { }
    }

    public static class Nav extends Plain {
        { activityType = ACTIVITY_NAVIGATION_BAR; }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate to apply to the window that
            // super.onCreate builds.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate so the screen's views exist; it takes the test menu and
            // navigation graph plus two ids from the test resources.
            initNavView(R.menu.ads_test_nav, R.xml.ads_test_graph, R.id.ads_test_home, R.id.ads_test_other);
        }
    }

    public static class AdMob extends AdMobAdsActivity {
        { adPlacedOn = AdPlacedOn.ON_TOP; }
        public int requests;

        /**
         * Counts each request built before handing back the parent's request, so tests can compare
         * counts before and after a call.
         */
        public AdRequest getAdRequest() { requests++; return super.getAdRequest(); }
        public String getAppName() { return "t"; }
        public String getAdmobAppId() { return "a"; }
        public String getBannerAdId() { return banner; }
        public String getFullScrAdId() { return full; }
        public String getNativeAdId() { return nat; }
        public String getFbNativeBannerId() { return natBanner; }
        public void onDestinationChanged(NavController c, NavDestination d, Bundle b) { }
    }

    public static class Fb extends FacebookAdsActivity {
        { adPlacedOn = AdPlacedOn.ON_TOP; }
        public int requests;

        /**
         * Counts built requests in the same way as the AdMob subclass.
         */
        public AdRequest getAdRequest() { requests++; return super.getAdRequest(); }
        public String getAppName() { return "t"; }
        public String getAdmobAppId() { return "a"; }
        public String getBannerAdId() { return banner; }
        public String getFullScrAdId() { return full; }
        public String getNativeAdId() { return nat; }
        public String getFbNativeBannerId() { return natBanner; }
        public void onDestinationChanged(NavController c, NavDestination d, Bundle b) { }
    }

    public static class Splash extends SplashScreenActivity {
        /**
         * Supplies only the id getters, so the splash runs with the same static ids as the other
         * screens.
         */
        public String getAppName() { return "t"; }
        public String getAdmobAppId() { return "a"; }
        public String getBannerAdId() { return banner; }
        public String getFullScrAdId() { return full; }
        public String getNativeAdId() { return nat; }
        public String getFbNativeBannerId() { return natBanner; }
        public void onDestinationChanged(NavController c, NavDestination d, Bundle b) { }
    }

    public static class NativeList extends NativeAdvanceRecyleListMainActivity {
        /**
         * Supplies only the id getters; the native list screen's own layout and fragment stay as
         * they are.
         */
        public String getAppName() { return "t"; }
        public String getAdmobAppId() { return "a"; }
        public String getBannerAdId() { return banner; }
        public String getFullScrAdId() { return full; }
        public String getNativeAdId() { return nat; }
        public String getFbNativeBannerId() { return natBanner; }
        public void onDestinationChanged(NavController c, NavDestination d, Bundle b) { }
    }

    public static class Colony extends AdColonyAdsActivity {
        { adPlacedOn = AdPlacedOn.ON_TOP; }

        /**
         * The zone ids reuse banner and full, so reset and any test override apply to the AdColony
         * screen as well.
         */
        protected String getAdColonyAppId() { return "app"; }
        protected String getZoneIdBanner() { return banner; }
        protected String getZoneIdFullScr() { return full; }
        public String getAppName() { return "t"; }
        public Class<?> getFrames(int index) { return null; }
        public String getAdmobAppId() { return "a"; }
        public String getBannerAdId() { return banner; }
        public String getFullScrAdId() { return full; }
        public String getNativeAdId() { return nat; }
        public String getFbNativeBannerId() { return natBanner; }
        protected String getStartAppId() { return null; }
        public void initNativeBanner(ViewGroup v) { }
        public void showNativeBanner() { }
        public void showNativeBanner(int id) { }
        public void initNativeAd(ViewGroup v) { }
        public void onDestinationChanged(NavController c, NavDestination d, Bundle b) { }
    }
}
