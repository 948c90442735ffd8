/*
 * Drives the ad screens from AdsTestScreens under Robolectric, and each test starts from
 * AdsTestScreens.reset so static ad state from an earlier test cannot leak in. Time passes only
 * when a test calls idle, which moves the main looper forward by a set number of milliseconds.
 * That is how loading dialogs, ad loads and splash polls happen at known points. The tests cover
 * AdMob banner, interstitial and native ads, AdMob failure, AdColony banner and interstitial with
 * location metadata, when the splash screen closes, and the native list screen's layout.
 */
package com.quanotra.basemodule.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.basemodule.fragments.LoadingScrFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsNetworksTest {
    @Before
    public void setUp() throws Exception {
        // Puts the ad ids back to non-empty values and the load flags back to -1, so each test
        // sees the same starting state.
        AdsTestScreens.reset();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs each task that becomes due; idle(0)
        // runs only what is already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void admobBannerInterstitialByFrequencyAndNativeAd() {
        // The shared interstitial is reloaded through the screen in use, not a finished one.
        Robolectric.buildActivity(AdsTestScreens.AdMob.class).setup().pause().stop().destroy();
        AdsTestScreens.AdMob a = Robolectric.buildActivity(AdsTestScreens.AdMob.class).setup().get();
        idle(0);
        // With adPlacedOn set to ON_TOP, the banner AdView must be the first child of the llTop
        // frame once pending tasks have run.
        assertTrue(((FrameLayout) a.findMyView(R.id.llTop)).getChildAt(0) instanceof AdView);

        // requests counts getAdRequest calls in the AdMob subclass, so the difference shows
        // whether a new interstitial was requested.
        int requests = a.requests;
        // With frequency 2, the assertions expect the first call to show a loading dialog, the
        // second to show nothing new and the third to show a fresh one.
        a.showFullScrAds(2);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Two seconds of looper time are enough for the loading dialog to close and for one new
        // request to be built, as the count check shows.
        idle(2000);
        assertFalse(loading.isShowing());
        assertEquals("reloaded after it closed", requests + 1, a.requests);
        a.showFullScrAds(2);
        assertSame(loading, ShadowDialog.getLatestDialog());
        a.showFullScrAds(2);
        assertNotSame(loading, ShadowDialog.getLatestDialog());

        // A new empty LinearLayout as content gives the native ad a known parent, so child 0 can
        // only be the inserted ad view.
        LinearLayout box = new LinearLayout(a);
        a.setContentView(box);
        a.showNativeAd(box);
        idle(0);
        UnifiedNativeAdView ad = (UnifiedNativeAdView) box.getChildAt(0);
        // Test ad 1 is the headline of the first native ad loaded in this test.
        assertEquals("Test ad 1", ((TextView) ad.getHeadlineView()).getText().toString());
        // These calls have no assertion; the test only requires that removing and showing the
        // banner again does not throw.
        a.removeAdView();
        a.showBanner();
    }

    @Test
    public void admobFailureHandsOverToTheLayerBelowUntilTheScreenFinishes() {
        // With all three ids empty, the assertions below expect each AdMob format to end in
        // AD_ERROR.
        AdsTestScreens.banner = AdsTestScreens.full = AdsTestScreens.nat = "";
        AdsTestScreens.AdMob a = Robolectric.buildActivity(AdsTestScreens.AdMob.class).setup().get();
        LinearLayout box = new LinearLayout(a);
        a.showNativeAd(box);
        idle(0);
        // On failure the banner view is hidden, and nothing is added to the top frame or to the
        // native box.
        assertEquals(View.GONE, a.mAdView.getVisibility());
        assertEquals(0, ((FrameLayout) a.findMyView(R.id.llTop)).getChildCount());
        assertEquals(0, box.getChildCount());
        assertEquals(StartAppAdsActivity.AD_ERROR, StartAppAdsActivity.admobInitBannerAdDone);
        assertEquals(StartAppAdsActivity.AD_ERROR, StartAppAdsActivity.admobInitFullScrAdDone);
        assertEquals(StartAppAdsActivity.AD_ERROR, StartAppAdsActivity.admobInitNativeAdDone);

        // After the interstitial error, showFullScrAds(0) shows no dialog, builds no request and
        // leaves the stored FULL_SCR_AFTER counter at 0.
        int requests = a.requests;
        a.showFullScrAds(0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(requests, a.requests);
        assertEquals(0, AppStore.getInt(a, AdMobAdsActivity.class.getName() + "FULL_SCR_AFTER", 0));

        // Finishing the screen puts the banner and interstitial flags back to -1, the same value
        // reset uses before any load.
        a.finish();
        assertEquals(-1, StartAppAdsActivity.admobInitFullScrAdDone);
        assertEquals(-1, StartAppAdsActivity.admobInitBannerAdDone);
    }

    @Test
    public void adColonyBannerInterstitialAndLocationAndTheNextScreensInterstitial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location and giving the GPS provider a last known fix lets the AdColony
        // screen read a location when it builds its ad options.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Only latitude is set; the value 48.2 is checked at the other end to show that this
        // Location reached the user metadata.
        here.setLatitude(48.2);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        AdsTestScreens.Colony a = Robolectric.buildActivity(AdsTestScreens.Colony.class).setup().get();
        idle(0);
        // The AdColony banner view must be the first child of the top frame, as the AdMob banner
        // is above.
        assertTrue(((FrameLayout) a.findMyView(R.id.llTop)).getChildAt(0) instanceof AdColonyAdView);
        a.showFullScrAds(2);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idle(2000);
        assertFalse(loading.isShowing());
        // adOptions is a private static field, so it is read by reflection with a null receiver.
        AdColonyAdOptions options = (AdColonyAdOptions) AdsTestScreens.field(AdColonyAdsActivity.class, "adOptions").get(null);
        // userLocation is private inside AdColonyUserMetadata, so it is also read through the
        // field helper.
        Location sent = (Location) AdsTestScreens.field(AdColonyUserMetadata.class, "userLocation").get(options.getUserMetadata());
        assertEquals(48.2, sent.getLatitude(), 0);
        a.showFullScrAds(2);
        assertSame(loading, ShadowDialog.getLatestDialog());
        a.showFullScrAds(2);
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        // Lets the third call's dialog finish before the screen is left.
        idle(2000);

        // Leaving the screen drops the interstitial; the next AdColony screen requests a new one.
        a.finish();
        AdsTestScreens.Colony next = Robolectric.buildActivity(AdsTestScreens.Colony.class).setup().get();
        idle(0);
        // Taking the latest dialog before the call lets the assertion tell a new dialog apart from
        // one left by the first screen.
        Dialog before = ShadowDialog.getLatestDialog();
        next.showFullScrAds(0);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashClosesOnceTheAdsSettleAndIgnoresBack() {
        // Native and native-banner flags are marked loaded in advance, so only banner and
        // interstitial remain; the assertions expect both to reach AD_LOADED after one idle.
        StartAppAdsActivity.fbInitNativeAdDone = StartAppAdsActivity.fbInitNativeBannerDone = StartAppAdsActivity.AD_LOADED;
        AdsTestScreens.Splash a = Robolectric.buildActivity(AdsTestScreens.Splash.class).setup().get();
        idle(0);
        assertEquals(StartAppAdsActivity.AD_LOADED, StartAppAdsActivity.fbInitBannerAdDone);
        assertEquals(StartAppAdsActivity.AD_LOADED, StartAppAdsActivity.fbInitFullScrAdDone);
        // Back is ignored while the splash waits; the screen finishes only after more looper time
        // has passed.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        idle(2000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashGivesUpAtTheSixthPoll() {
        AdsTestScreens.Splash a = Robolectric.buildActivity(AdsTestScreens.Splash.class).setup().get();
        // No flags are preset here, so nothing settles; the splash is still open at 10000 ms and
        // has finished by 12000 ms.
        idle(10000);
        assertFalse(a.isFinishing());
        idle(2000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void nativeListScreenShowsItsLayoutAndTheLoadingFragment() {
        AdsTestScreens.NativeList a = Robolectric.buildActivity(AdsTestScreens.NativeList.class).setup().get();
        idle(0);
        // flContent is found as a FrameLayout, while llTop on this screen is a LinearLayout,
        // unlike the FrameLayout on the ad screens.
        FrameLayout content = a.findMyView(R.id.flContent);
        assertTrue(a.findViewById(R.id.llTop) instanceof LinearLayout);
        Fragment fragment = a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof LoadingScrFragment);
        ViewParent p = fragment.getView().getParent();
        // Walks up the fragment view's ancestors, because the LoadingScrFragment only has to sit
        // somewhere inside flContent, not as its direct child.
        while (p != null && p != content) {
            p = p.getParent();
        }
        assertSame(content, p);
    }
}
