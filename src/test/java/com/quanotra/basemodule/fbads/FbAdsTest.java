/*
 * Robolectric tests drive the Facebook ad helpers (banner, interstitial, native, native banner and
 * list ad) through test activities, then check the shared static load states in
 * StartAppAdsActivity, the load and show counts on instrumented ad objects, and the views the
 * helpers fill. AdsTestScreens.setStatic plants counting subclasses into the static ad fields of
 * FbFullScrAds and FbBannerAds. AdsTestScreens.reset runs before each test, because this static
 * state would otherwise carry over from one test to the next. The main looper is advanced by hand
 * so that posted load callbacks and delayed shows run at known points. The tests expect placement
 * id "p" to load, an empty id to fail and an id containing "blocked" to end blocked.
 */
package com.quanotra.basemodule.fbads;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.AdsTestScreens;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.data.AppStore;
import com.quanotra.pixel.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FbAdsTest {
    /** The interstitial the helpers share, counting its loads and shows. */
    static class CountedInterstitial extends InterstitialAd {
        /**
         * loads counts every loadAd call, including ones that later fail. shows counts only show
         * calls that returned true, so a refused show leaves it unchanged.
         */
        int loads, shows;

        CountedInterstitial(String id) {
            super(RuntimeEnvironment.getApplication(), id);
        }

        @Override
        public void loadAd(LoadConfig<InterstitialAdListener> config) {
            loads++;
            super.loadAd(config);
        }

        @Override
        public boolean show() {
            boolean shown = super.show();
            shows += shown ? 1 : 0;
            return shown;
        }
    }

    /**
     * A 50 dp banner AdView that counts loadAd calls, so a test can check that a banner is
     * requested only once per step.
     */
    static class CountedBanner extends AdView {
        int loads;

        CountedBanner(String id) {
            super(RuntimeEnvironment.getApplication(), id, AdSize.BANNER_HEIGHT_50);
        }

        @Override
        public void loadAd(LoadConfig<com.facebook.ads.AdListener> config) {
            loads++;
            super.loadAd(config);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears the static ad objects, states and placement ids that the previous test left
        // behind.
        AdsTestScreens.reset();
    }

    private static void idle(long ms) {
        // Advances the paused main looper clock by ms and runs every task due by then. A show
        // delayed behind the loading dialog fires only when ms reaches its delay.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static String text(ViewGroup root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsScreenShowsBannerAndInterstitialByFrequencyAndOnBack() throws Exception {
        CountedInterstitial ad = new CountedInterstitial("f");
        AdsTestScreens.setStatic(FbFullScrAds.class, "mInterstitialAd", ad);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the posted banner load so the AdView is already attached to llTop when it is
        // checked.
        idle(0);
        assertTrue(((FrameLayout) a.findMyView(R.id.llTop)).getChildAt(0) instanceof AdView);

        // Frequency 0 shows a loading dialog first. The interstitial is shown only after the 2000
        // ms wait, so shows is still 0 until then.
        a.showFullScrAds(0);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(0, ad.shows);
        idle(2000);
        assertFalse(loading.isShowing());
        assertEquals(1, ad.shows);
        // With frequency 2, a new dialog appears only on even requests: i=1 none, i=2 yes, i=3
        // none, i=4 yes. That gives two more shows, taking the total from 1 to 3.
        for (int i = 1; i <= 4; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            a.showFullScrAds(2);
            assertEquals(i % 2 == 0, before != ShadowDialog.getLatestDialog());
            idle(2000);
        }
        assertEquals(3, ad.shows);

        // Without showFullScrAdOnBack the back path shows nothing. Once the flag is set, the ad is
        // shown after idle(0) alone, with no dialog delay.
        a.showFullScrAdsOnBack();
        idle(0);
        assertEquals(3, ad.shows);
        a.showFullScrAdOnBack = true;
        a.showFullScrAdsOnBack();
        idle(0);
        assertEquals(4, ad.shows);
    }

    @Test
    public void nativeAdAndNativeBannerFillTheirPlaceholdersAndTheBannerReloadsAfterAClick() {
        AdsTestScreens.Fb a = Robolectric.buildActivity(AdsTestScreens.Fb.class).setup().get();
        NativeAdLayout adBox = (NativeAdLayout) a.getLayoutInflater().inflate(R.layout.fb_native_ad, null);
        NativeAdLayout bannerBox = new NativeAdLayout(a);
        LinearLayout page = new LinearLayout(a);
        // The banner box goes in first, so the page holds both boxes and each helper fills its own
        // box.
        page.addView(bannerBox);
        page.addView(adBox);
        a.setContentView(page);
        a.initNativeAd(adBox);
        a.initNativeBanner(bannerBox);
        idle(0);
        assertFilled(adBox);
        assertEquals("Native ad for n", text(adBox, R.id.native_ad_body));
        // Each click on the call to action makes the native banner load again. After the reload
        // the box must still hold exactly one child, so the reload replaces the content instead of
        // adding to it.
        for (int round = 0; round < 2; round++) {
            assertEquals(1, bannerBox.getChildCount());
            assertFilled(bannerBox);
            assertTrue(bannerBox.findViewById(R.id.native_ad_call_to_action).performClick());
            idle(0);
        }
    }

    /**
     * Checks the parts every filled native layout must have: title, call-to-action text, an
     * AdOptionsView in the choices container, and a click listener on the call to action.
     */
    private static void assertFilled(ViewGroup filled) {
        assertEquals("Test advertiser", text(filled, R.id.native_ad_title));
        assertEquals("Learn More", text(filled, R.id.native_ad_call_to_action));
        ViewGroup choices = filled.findViewById(R.id.ad_choices_container);
        assertTrue(choices.getChildAt(0) instanceof AdOptionsView);
        assertTrue(filled.findViewById(R.id.native_ad_call_to_action).hasOnClickListeners());
    }

    private static int[] states() {
        // Order is banner, full screen, native, native banner, list ad, which matches the expected
        // arrays below.
        return new int[]{StartAppAdsActivity.fbInitBannerAdDone, StartAppAdsActivity.fbInitFullScrAdDone,
                StartAppAdsActivity.fbInitNativeAdDone, StartAppAdsActivity.fbInitNativeBannerDone,
                StartAppAdsActivity.fbInitRecyclerAdDone};
    }

    @Test
    public void eachKindLoadsOnceAndEndsLoadedFailedOrBlocked() throws Exception {
        String[] ids = {"p", "", "p Placement blocked"};
        for (int i = 0; i < ids.length; i++) {
            AdsTestScreens.reset();
            // The chained assignment gives all four helpers the same id for this round.
            AdsTestScreens.banner = AdsTestScreens.full = AdsTestScreens.nat = AdsTestScreens.natBanner = ids[i];
            CountedBanner banner = new CountedBanner(ids[i]);
            CountedInterstitial full = new CountedInterstitial(ids[i]);
            AdsTestScreens.setStatic(FbBannerAds.class, "fbBannerAdView", banner);
            AdsTestScreens.setStatic(FbFullScrAds.class, "mInterstitialAd", full);
            AdsTestScreens.Fb a = Robolectric.buildActivity(AdsTestScreens.Fb.class).create().get();
            NativeAdLayout first = new NativeAdLayout(a), second = new NativeAdLayout(a);
            a.setContentView(first);
            a.initNativeAd((ViewGroup) a.getLayoutInflater().inflate(R.layout.fb_native_ad, null));
            a.initNativeBanner(first);
            a.initNativeListAd();
            // Kept so the second initNativeListAd can be checked to reuse this manager instead of
            // creating a new one.
            NativeAdsManager manager = a.nativeAdsManager;

            // Repeating each init while the first loads are still pending must not start another
            // load. The load counts stay at 1 and the second native banner layout stays empty.
            a.initBanner();
            a.initFullScrAd();
            a.initNativeBanner(second);
            a.initNativeListAd();
            assertArrayEquals(new int[]{StartAppAdsActivity.AD_LOADING, StartAppAdsActivity.AD_LOADING, StartAppAdsActivity.AD_LOADING,
                    StartAppAdsActivity.AD_LOADING, StartAppAdsActivity.AD_LOADING}, states());
            assertEquals(1, banner.loads);
            assertEquals(1, full.loads);
            assertSame(manager, a.nativeAdsManager);
            idle(0);
            // Picks the end state for this round's id: "p" gives AD_LOADED, "" gives AD_ERROR, and
            // the blocked id gives AD_BLOCKED.
            int want = new int[]{StartAppAdsActivity.AD_LOADED, StartAppAdsActivity.AD_ERROR, StartAppAdsActivity.AD_BLOCKED}[i];
            assertArrayEquals(ids[i], new int[]{want, want, want, want, want}, states());
            assertEquals(0, second.getChildCount());
        }
    }

    @Test
    public void fullScreenCallerGoesOnOnceForEachShowRequest() throws Exception {
        AdsTestScreens.Fb a = Robolectric.buildActivity(AdsTestScreens.Fb.class).setup().get();
        FbFullScrAds full = new FbFullScrAds(a);
        // A one-element array, because the lambda can only change the contents of an effectively
        // final variable.
        int[] runs = new int[1];
        Runnable next = () -> runs[0]++;
        // A failed interstitial whose ad is gone: once, then a fresh ad loads.
        AdsTestScreens.setStatic(FbFullScrAds.class, "mInterstitialAd", null);
        // With no ad and an error state, the caller runs at once and a new interstitial is loaded
        // in its place.
        StartAppAdsActivity.fbInitFullScrAdDone = StartAppAdsActivity.AD_ERROR;
        full.showFullScrAds(next, 0);
        assertEquals(1, runs[0]);
        idle(0);
        assertEquals(StartAppAdsActivity.AD_LOADED, StartAppAdsActivity.fbInitFullScrAdDone);

        // An ad not loaded yet: at once, and not again when its load fails.
        AdsTestScreens.setStatic(FbFullScrAds.class, "mInterstitialAd", new CountedInterstitial(""));
        full.showFullScrAds(next, 0);
        assertEquals(2, runs[0]);
        idle(0);
        assertEquals(2, runs[0]);

        // Skipped by frequency, behind the dialog and without it.
        CountedInterstitial ad = new CountedInterstitial("f");
        AdsTestScreens.setStatic(FbFullScrAds.class, "mInterstitialAd", ad);
        // -1 is the state before any init, so initFullScr starts a fresh load of ad.
        StartAppAdsActivity.fbInitFullScrAdDone = -1;
        full.initFullScr();
        idle(0);
        // A stored count of 1 with frequency 2 skips the ad and runs the caller at once. A count
        // of 3 with display-on-back set skips it as well.
        AppStore.putInt(a, "FbAdFullScr", 1);
        full.showFullScrAds(next, 2);
        assertEquals(3, runs[0]);
        a.fullScrAdsDisplayOnBack = true;
        AppStore.putInt(a, "FbAdFullScr", 3);
        full.showFullScrAds(next, 2);
        assertEquals(4, runs[0]);

        // Shown: after it closes, and not again when the reload fails.
        full.showFullScrAds(next, 0);
        // Emptying the placement makes the reload after close fail. The caller has already run
        // once for this show, so the count stays at 5, not 6.
        ReflectionHelpers.setField(ad, "placementId", "");
        idle(0);
        assertEquals(1, ad.shows);
        assertEquals(5, runs[0]);
    }

    @Test
    public void adsCutOffOrFailedLoadAgain() throws Exception {
        AdsTestScreens.Fb first = Robolectric.buildActivity(AdsTestScreens.Fb.class).create().get();
        first.initNativeAd((ViewGroup) first.getLayoutInflater().inflate(R.layout.fb_native_ad, null));
        first.initNativeBanner(new NativeAdLayout(first));
        // Left while every kind is still loading.
        first.finish();
        // The second activity sees every load the finished one started end as loaded. The list ad
        // stays -1 because initNativeListAd is never called.
        AdsTestScreens.Fb a = Robolectric.buildActivity(AdsTestScreens.Fb.class).setup().get();
        NativeAdLayout box = (NativeAdLayout) a.getLayoutInflater().inflate(R.layout.fb_native_ad, null);
        a.initNativeAd(box);
        a.initNativeBanner(new NativeAdLayout(a));
        idle(0);
        assertArrayEquals(new int[]{StartAppAdsActivity.AD_LOADED, StartAppAdsActivity.AD_LOADED, StartAppAdsActivity.AD_LOADED,
                StartAppAdsActivity.AD_LOADED, -1}, states());
        assertFilled(box);

        // A failed banner is asked again when it is to be shown.
        CountedBanner banner = new CountedBanner("b");
        AdsTestScreens.setStatic(FbBannerAds.class, "fbBannerAdView", banner);
        // The error state makes showBanner request the banner again, and that single load ends
        // loaded.
        StartAppAdsActivity.fbInitBannerAdDone = StartAppAdsActivity.AD_ERROR;
        new FbBannerAds(a).showBanner();
        idle(0);
        assertEquals(1, banner.loads);
        assertEquals(StartAppAdsActivity.AD_LOADED, StartAppAdsActivity.fbInitBannerAdDone);

        // Beside a blocked banner, a failing native banner is asked once more, not for ever.
        StartAppAdsActivity.fbInitBannerAdDone = StartAppAdsActivity.AD_BLOCKED;
        AdsTestScreens.natBanner = "";
        new FbNativeBannerAds(a).initNativeBanner(new NativeAdLayout(a));
        // Runs tasks one at a time, at most 10. An endless retry would leave the looper busy and
        // fail the isIdle check, where idling the whole looper would never return.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 10 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle());
        assertEquals(StartAppAdsActivity.AD_ERROR, StartAppAdsActivity.fbInitNativeBannerDone);
    }

    @Test
    public void blockedKindsAreServedByAdMob() {
        // natBanner keeps its default id, so only these three kinds are blocked.
        AdsTestScreens.banner = AdsTestScreens.full = AdsTestScreens.nat = "p blocked";
        AdsTestScreens.Fb a = Robolectric.buildActivity(AdsTestScreens.Fb.class).setup().get();
        NativeAdLayout box = new NativeAdLayout(a);
        a.initNativeAd(box);
        idle(0);
        assertEquals(StartAppAdsActivity.AD_BLOCKED, StartAppAdsActivity.fbInitNativeAdDone);

        a.showBanner();
        a.initNativeAd(box);
        // Requesting a full-screen ad for a blocked interstitial must add exactly one to the
        // activity's request counter.
        int requests = a.requests;
        a.showFullScrAds(0);
        assertEquals(requests + 1, a.requests);
        idle(0);
        // The blocked banner and native kinds are filled with AdMob views: an AdView in llTop and
        // a UnifiedNativeAdView in the box.
        assertTrue(((FrameLayout) a.findMyView(R.id.llTop)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(box.getChildAt(0) instanceof UnifiedNativeAdView);
        // A second request shows the loading dialog again.
        a.showFullScrAds(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
