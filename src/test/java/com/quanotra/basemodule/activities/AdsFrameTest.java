/*
 * Robolectric tests of the ad screen frame, run through the AdsTestScreens activities. They check
 * where set content and fragments land between the top and bottom bars, that the navigation
 * variant wires its toolbar, drawer and menu to its nav controller, and that the Plain screen adds
 * no banner or dialog after ad calls. Each test starts from AdsTestScreens.reset.
 */
package com.quanotra.basemodule.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.navigation.NavigationView;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.fragments.LoadingScrFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsFrameTest {
    @Before
    public void setUp() throws Exception {
        AdsTestScreens.reset();
    }

    @Test
    public void contentSitsBetweenTheBarsAndTakesFragments() throws Exception {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // While alive, the screen must add exactly one observer to the process lifecycle, and it
        // must remove that observer on destroy.
        int observers = process.getObserverCount();
        ActivityController<AdsTestScreens.Plain> screen = Robolectric.buildActivity(AdsTestScreens.Plain.class).setup();
        AdsTestScreens.Plain a = screen.get();
        assertEquals(observers + 1, process.getObserverCount());
        FrameLayout content = a.findMyView(R.id.flContent);
        a.setContentView(R.layout.demo_recyler_view);
        View text = a.findViewById(R.id.tvAnimalName);
        // Set content is placed in a wrapper inside flContent, so the text view's grandparent is
        // the frame.
        assertSame(content, text.getParent().getParent());
        assertEquals(View.VISIBLE, a.findMyView(R.id.llBottom).getVisibility());
        assertEquals(View.GONE, a.findMyView(R.id.llTop).getVisibility());
        // findViewById reaches only the set content; the bars are found through findMyView.
        assertNull(a.findViewById(R.id.llBottom));

        LoadingScrFragment fragment = new LoadingScrFragment();
        a.changeFragment(fragment);
        // Idling the main looper lets the fragment transaction commit before the fragment's view
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(content, fragment.getView().getParent());
        a.loadLayout(R.layout.demo_recyler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // loadLayout removes the fragment and leaves one child in the frame.
        assertFalse(fragment.isAdded());
        assertEquals(1, content.getChildCount());
        screen.pause().stop().destroy();
        assertEquals(observers, process.getObserverCount());
    }

    @Test
    public void navigationVariantHasToolbarDrawerAndMenu() {
        AdsTestScreens.Nav a = Robolectric.buildActivity(AdsTestScreens.Nav.class).setup().get();
        assertNotNull(a.getSupportActionBar());
        assertNotEquals(View.VISIBLE, a.findMyView(R.id.fab).getVisibility());
        assertNotNull(a.findMyView(R.id.drawer_layout));
        NavigationView nav = a.findMyView(R.id.nav_view);
        assertEquals(2, nav.getMenu().size());
        // Navigation starts at ads_test_home, and picking the other menu item moves the controller
        // there.
        assertEquals(R.id.ads_test_home, a.navController.getCurrentDestination().getId());
        nav.getMenu().performIdentifierAction(R.id.ads_test_other, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.ads_test_other, a.navController.getCurrentDestination().getId());
    }

    @Test
    public void sammatoScreenShowsNoAds() {
        AdsTestScreens.Plain a = Robolectric.buildActivity(AdsTestScreens.Plain.class).setup().get();
        a.initBanner();
        a.showBanner();
        a.initFullScrAd();
        a.showFullScrAds(0);
        shadowOf(Looper.getMainLooper()).idle();
        // No banner view is added to the bottom bar, and no dialog appears.
        assertEquals(0, ((FrameLayout) a.findMyView(R.id.llBottom)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
