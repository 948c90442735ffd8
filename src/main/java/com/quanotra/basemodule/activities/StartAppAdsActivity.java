/*
 * Abstract base activity that wraps every screen in a frame with top and bottom ad placeholders
 * and a central content area. onCreate picks the plain or navigation-drawer layout from
 * activityType; in the plain layout setContentView and findViewById are redirected into flContent,
 * while the drawer layout gets its content from a NavController set up by initNavView. Ad views go
 * into a placeholder through addOnTop or addOnBottom, one at a time. A process-wide lifecycle
 * observer keeps isAppInBackGround current, and most ad hooks here only call Utils status checks
 * for subclasses to override.
 */
package com.quanotra.basemodule.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.forceclose.ExceptionHandler;
import com.quanotra.basemodule.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class StartAppAdsActivity extends GPSActivity implements LifecycleObserver, AdsLoader, NavController.OnDestinationChangedListener {
    public final static int ACTIVITY_NAVIGATION_BAR = 35, ACTIVITY_SPASH_SCR = 54, ACTIVITY_RECYLE_LIST = 84;
    /**
     * These flags are static and all start at -1, so every screen in the process sees the same
     * values.
     */
    public static int admobInitFullScrAdDone = -1, admobInitNativeBannerDone = -1, admobInitNativeAdDone = -1, admobInitBannerAdDone = -1, admobInitRecyclerAdDone = -1,
            startAppFullScrDone = -1, startAppInitBannerDone = -1, startAppInitNativeBannerDone = -1, startAppInitNativeDone = -1, startAppInitRecyclerAdDone = -1,
            fbInitFullScrAdDone = -1, fbInitNativeBannerDone = -1, fbInitNativeAdDone = -1, fbInitBannerAdDone = -1, fbInitRecyclerAdDone = -1,
            flurryInitFullScrDone = -1, flurryInitBannerAdDone = -1, flurryInitNativeBannerDone = -1, flurryInitNativeDone = -1, flurryInitRecyclerAdDone = -1;
    public final static int AD_LOADING = 0, AD_LOADED = 1, AD_ERROR = 2, AD_BLOCKED = 3;
    /**
     * Holds the simple class name of the last screen that called finish; the next onCreate clears
     * it.
     */
    public static String DESTROY_ACTIVIY_NAME;
    public boolean showFullScrAdOnStart, showFullScrAdOnStartDone, showFullScrAdOnBack;
    protected boolean resumeOnceDone, isAppInBackGround;
    /**
     * activityType, like adPlacedOn, is read in onCreate, so a subclass must give it its value in
     * a field initializer or before calling super.onCreate.
     */
    protected int activityType = -1, showFullScrOnBackAfter = 1, showFullScreenOnStartAfter = 1;
    public static String DESTROY_ACTIVITY = "";
    protected FrameLayout llBottom, llTop, flContent;
    protected Toolbar toolbar;
    protected FloatingActionButton fab;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    public NavController navController;
    protected NavigationView navigationView;
    protected AppBarConfiguration mAppBarConfiguration;
    /**
     * Fragment last placed by changeFragment; loadLayout removes it before showing a plain view.
     */
    private Fragment fragOld;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    public AdsLoader.AdPlacedOn adPlacedOn = AdsLoader.AdPlacedOn.NONE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new screen's ads are not those of the screen that finished last.
        DESTROY_ACTIVIY_NAME = null;
        // super.setContentView is needed because this class redirects setContentView into
        // flContent, which does not exist yet.
        if (activityType == ACTIVITY_NAVIGATION_BAR) {
            super.setContentView(R.layout.module_main_nav_activity);
        } else {
            super.setContentView(R.layout.module_content_main);
        }
        llTop = super.findViewById(R.id.llTop);
        llBottom = super.findViewById(R.id.llBottom);
        // In the drawer layout flContent stays null, which makes findViewById search the whole
        // window and loadLayout do nothing.
        if (activityType != ACTIVITY_NAVIGATION_BAR) {
            flContent = super.findViewById(R.id.flContent);
        }
        try {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (Exception e) {
        }
        // Replaces the process-wide handler for uncaught exceptions on every creation, so the
        // handler of the most recently created screen is the one in force.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        // Only the placeholder matching adPlacedOn at this point is made visible; the other keeps
        // the visibility its layout defines.
        if (adPlacedOn == AdsLoader.AdPlacedOn.ON_BOTTOM) {
            llBottom.setVisibility(View.VISIBLE);
        } else if (adPlacedOn == AdsLoader.AdPlacedOn.ON_TOP) {
            llTop.setVisibility(View.VISIBLE);
        }
    }

    protected void initNavView(int menuId, int navGraph, int... navIds) {
        this.initNavView(menuId, navGraph, null, navIds);
    }

    /**
     * Must follow onCreate with the drawer layout, because it looks up toolbar, fab,
     * drawer_layout, nav_view and a nav host under R.id.flContent by id. The navIds become
     * top-level destinations, so the toolbar shows the drawer toggle rather than an up arrow on
     * them; this activity is registered as destination listener, leaving onDestinationChanged to
     * subclasses.
     */
    protected void initNavView(int menuId, int navGraph, View headerView, int... navIds) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        fab = super.findViewById(R.id.fab);
        fab.hide();
        drawerLayout = findMyView(R.id.drawer_layout);
        navigationView = findMyView(R.id.nav_view);
        if (headerView != null) {
            navigationView.addHeaderView(headerView);
        }
        navigationView.inflateMenu(menuId);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(navIds)
                .setOpenableLayout(drawerLayout)
                .build();

        navController = Navigation.findNavController(this, R.id.flContent);
        navController.setGraph(navGraph);
        navController.addOnDestinationChangedListener(this);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // mDrawerToggle is never assigned in this class, so these calls only run if a subclass
        // creates a toggle.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onSupportNavigateUp() {
        final NavController navController = Navigation.findNavController(this, R.id.flContent);
        // With the drawer set as openable layout, going up from a top-level destination opens the
        // drawer; otherwise the controller navigates up, and the default behaviour is used when it
        // cannot.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumeOnceDone) {
            resumeOnceDone = true;
        }
        if (resumeOnceDone) {
            Utils.isMobAdsBlocked();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.isAdMobFullScreenError();
    }

    @Override
    protected void onDestroy() {
        // The process lifecycle outlives this screen, so the observer added in onCreate goes here.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    public void addViewOnTopOrBottom(View adView, AdsLoader.AdPlacedOn adPlacedOn, boolean isAdMobBanner) {
        if (adPlacedOn == AdsLoader.AdPlacedOn.ON_TOP) {
            addOnTop(adView, isAdMobBanner);
        } else if (adPlacedOn == AdsLoader.AdPlacedOn.ON_BOTTOM) {
            addOnBottom(adView, isAdMobBanner);
        }
    }

    /**
     * @param resourceId layout inflated and added to the top placeholder of the screen.
     * @return this function returns the added view on top placeholder.
     */
    protected View addOnTop(int resourceId, boolean isAdMobBanner) {
        if (llTop == null) {
            return null;
        }
        View view = null;
        try {
            // Inflating with a null root drops the layout's own layout_ attributes, so the
            // placeholder's default parameters apply instead.
            view = this.getLayoutInflater().inflate(resourceId, null, false);
        } catch (Exception e) {
            Utils.log(this, true, "Error: Adding on Top", e.getMessage());
            return null;
        }

        return addOnTop(view, isAdMobBanner);
    }

    private void setBorderOnTopOrBottom(AdsLoader.AdPlacedOn adPlacedOn) {
        // From API 23 the placeholder gets the ads_bg_Color colour, below that the ad_border
        // drawable; any value other than ON_TOP styles the bottom placeholder.
        if (adPlacedOn == AdsLoader.AdPlacedOn.ON_TOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                llTop.setBackgroundColor(getColor(R.color.ads_bg_Color));
            } else {
                llTop.setBackgroundResource(R.drawable.ad_border);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                llBottom.setBackgroundColor(getColor(R.color.ads_bg_Color));
            } else {
                llBottom.setBackgroundResource(R.drawable.ad_border);
            }
        }
    }

    /**
     * Shared by addOnTop and addOnBottom: returns null for a null view or placeholder, otherwise
     * shows adView as the placeholder's only child and returns it.
     */
    private View adViewInVg(ViewGroup llAd, View adView, AdsLoader.AdPlacedOn adPlacedOn, boolean isAdMobBanner) {
        if (adView == null) {
            Utils.log(this, false, "AddingOnTop", "Adding on top view is null.");
            return null;
        }
        if (llAd == null) {
            return null;
        }
        // Clearing first keeps one ad per placeholder, and detaching the view from a former parent
        // avoids the IllegalStateException addView throws for a view that already has a parent.
        llAd.removeAllViews();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        llAd.addView(adView);
        runOnUiThread(() -> {
            llAd.postInvalidate();
            llAd.requestLayout();
        });
        return adView;
    }

    /**
     * @param adView view added to the top placeholder of the screen.
     * @return this function returns the added view on top placeholder.
     */
    protected View addOnTop(View adView, boolean isAdMobBanner) {
        return adViewInVg(llTop, adView, AdsLoader.AdPlacedOn.ON_TOP, isAdMobBanner);
    }


    /**
     * @param resourceId layout inflated and added to the bottom placeholder of the screen.
     * @return this function returns the added view on bottom placeholder.
     */
    protected View addOnBottom(int resourceId, boolean isAdMobBanner) {
        if (llBottom == null) {
            return null;
        }
        View view = null;
        try {
            view = this.getLayoutInflater().inflate(resourceId, null, false);
        } catch (Exception e) {
            Utils.log(this, true, "Error: Adding on Bottom", e.getMessage());
            return null;
        }

        return addOnBottom(view, isAdMobBanner);
    }

    /**
     * @param adView view added to the bottom placeholder of the screen.
     * @return this function returns the added view on bottom placeholder.
     */
    protected View addOnBottom(View adView, boolean isAdMobBanner) {
        return adViewInVg(llBottom, adView, AdsLoader.AdPlacedOn.ON_BOTTOM, isAdMobBanner);
    }

    /**
     * Does nothing in the drawer layout, where flContent is null. A fragment shown through
     * changeFragment is removed first, with commitAllowingStateLoss so the removal does not throw
     * after the state has been saved.
     */
    public void loadLayout(View view) {
        if (flContent == null) {
            return;
        }
        if (fragOld != null) {
            getSupportFragmentManager().beginTransaction().remove(fragOld).commitAllowingStateLoss();
        }
        flContent.removeAllViews();
        flContent.addView(view);
        flContent.postInvalidate();
    }

    public void loadLayout(int resourceId) {
        try {
            // flContent serves as parent only for layout parameters; attaching is left to
            // loadLayout(View). A bad id is logged with a fixed message rather than thrown.
            loadLayout(getLayoutInflater().inflate(resourceId, flContent, false));
        } catch (Exception e) {
            Utils.log(this, true, "Error: adding on middle", "Layout not find with layoutId, please check.");
        }
    }


    @Override
    public void setContentView(int resourceId) {
        loadLayout(resourceId);
    }

    @Override
    public void setContentView(View view) {
        loadLayout(view);
    }

    @Override
    public <T extends View> T findViewById(int resourceId) {
        // While flContent exists, lookups are limited to it, so views in the placeholders, toolbar
        // or drawer need findMyView.
        return flContent == null ? super.findViewById(resourceId) : flContent.findViewById(resourceId);
    }

    public <T extends View> T findMyView(int resourceId) {
        return super.findViewById(resourceId);
    }

    @Override
    public void initNativeBanner(int id) {
    }


    @Override
    public void initNativeListAd() {

    }

    @Override
    public void initNativeAd(int id) {
        Utils.isMobAdsBlocked();
    }

    @Override
    public void initBanner() {
        Utils.isAdMobBannerError();
    }

    @Override
    public void showNativeAd(ViewGroup vgNative) {
        Utils.isMobAdsBlocked();
    }

    /**
     * Returns early when Utils.isMobAdsBlocked reports true. The placeholder is searched in the
     * whole window, so it may sit outside flContent; a missing id is logged and nothing is shown,
     * otherwise showNativeAd(ViewGroup) takes over.
     */
    @Override
    public void showNativeAd(int id) {
        if (Utils.isMobAdsBlocked()) {
            return;
        }
        ViewGroup vgNative = findMyView(id);
        if (vgNative == null) {
            Utils.log(this, true, "ErrorStartAppNative", "Could not found place holder by res id: " + id);
            return;
        }
        showNativeAd(vgNative);
    }


    @Override
    public void showBanner() {
        Utils.isAdMobBannerError();
    }

    @Override
    public void showBanner(int nativeViewId) {
        Utils.isAdMobBannerError();
    }

    @Override
    public void initFullScrAd() {
    }

    @Override
    public void showFullScrAds(int afterXPassed) {
        Utils.isAdMobFullScreenError();
    }

    @Override
    public void showFullScrAdsOnBack() {
        Utils.isAdMobFullScreenError();
    }


    public abstract String getAppName();


    public abstract Class<?> getFrames(int index);

    public abstract String getAdmobAppId();

    public abstract String getBannerAdId();

    public abstract String getFullScrAdId();

    public abstract String getNativeAdId();

    public abstract String getFbNativeBannerId();


    protected abstract String getStartAppId();


    /**
     * ProcessLifecycleOwner sends ON_START and ON_STOP for the app as a whole, not for this
     * screen, so isAppInBackGround tracks whether any of the app's activities is started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // app moved to foreground
        isAppInBackGround = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        isAppInBackGround = true;
    }

    public boolean isAppInBackGround() {
        return isAppInBackGround;
    }

    @Override
    public void destroyAll() {

    }

    /**
     * Records the class name after super.finish, then runs the destroyAll hook, which is empty
     * here.
     */
    @Override
    public void finish() {
        super.finish();
        DESTROY_ACTIVIY_NAME = getClass().getSimpleName();
        destroyAll();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stores the fragment so a later loadLayout can remove it, then replaces whatever occupies
     * R.id.flContent, allowing the commit after state is saved.
     */
    public void changeFragment(Fragment fragment) throws IllegalAccessException, InstantiationException {
        this.fragOld = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commitAllowingStateLoss();
    }

    /**
     * Needs a public no-argument constructor; newInstance throws IllegalAccessException or
     * InstantiationException otherwise, and a class that is not a Fragment fails the cast with
     * ClassCastException.
     */
    public void changeFragment(Class<?> aClass) throws IllegalAccessException, InstantiationException {
        Fragment fragment = (Fragment) aClass.newInstance();
        this.fragOld = fragment;
        changeFragment(fragment);
    }

    /**
     * Prefers the toolbar, which only initNavView assigns; otherwise it sets the drawable on the
     * support action bar, if there is one.
     */
    protected void toolBarBackgroud(int resImage) {
        if (toolbar != null) {
            toolbar.setBackgroundResource(resImage);
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, resImage));
        }
    }


}
