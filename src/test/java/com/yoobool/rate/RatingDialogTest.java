/*
 * Tests the rating dialog that opens from the drawer or after a connect. setUp clears the
 * RateManager singleton, puts a FirebaseAnalytics instance into AnalyticsHolder, and listens to
 * measurement events so the tests can check what was logged. openFromDrawer shows the dialog and
 * waits until its stars are revealed, and tapStar presses one star. resolves() decides which
 * target the package manager can open: the store app or the web page.
 */
package com.yoobool.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleRegistry;

import app.rating.RatePrefs;

import backend.AdTestBackend;

import com.flashsocket.vpn.wine.R;
import com.flashsocket.vpn.wine.logic.VpnController;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldadex.proxy.free.vpn.dailyvpn.AbstractMainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import services.AnalyticsHolder;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private AdTestBackend backend;
    private Application app;
    private MainActivity main;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new AdTestBackend();
        RateManager.instance = null;
        AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(app);
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener(
                (origin, name, params, ts) -> events.add(name + (params == null ? "" : params.getInt("star"))));
        main = AdTestBackend.startMain(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Moves the paused main looper's clock forward and runs everything that comes due, including
     * delayed posts and animations.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Drawer "rate": the dialog shows and its stars reveal.
    private RatingDialog openFromDrawer() {
        // Picking "rate" shows the dialog at once, but the bubble only becomes visible after the
        // 3000 ms idle.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_rate));
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle(3000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_bubble).getVisibility());
        return dialog;
    }

    /**
     * Star counts start at 1, so star n is child n - 1 of the star row. The 1000 ms idle lets the
     * dialog act on the tap.
     */
    private void tapStar(RatingDialog dialog, int count) {
        ((ViewGroup) dialog.findViewById(R.id.rate_stars)).getChildAt(count - 1).performClick();
        idle(1000);
    }

    /**
     * Only the intent passed in gets a handler, so each test decides whether the store app or the
     * web page can be opened.
     */
    private void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void connectingShowsTheDialogWhenTheDayCountMeetsTheThreshold() {
        // setState is called directly instead of through the click, so adsEnabled is set by hand
        // on each pass. The dialog must appear exactly on the connect whose count equals
        // RateManager's threshold.
        for (int connects = 1; connects <= 2; connects++) {
            // set by the connect click
            AbstractMainActivity.adsEnabled = true;
            main.vpnController.setState(VpnController.VpnConnectionState.CONNECTED);
            idle(100);
            assertEquals(connects == RateManager.instance.threshold,
                    ShadowDialog.getLatestDialog() instanceof RatingDialog);
        }
    }

    @Test
    public void fiveStarsOpenTheStoreAppAndRecordIt() {
        // The store intent is limited to the com.android.vending package, and this is the only
        // intent given a handler, so five stars must open the store app.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()))
                .setPackage("com.android.vending");
        resolves(market);
        RatingDialog dialog = openFromDrawer();
        tapStar(dialog, 5);

        assertFalse(dialog.isShowing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(market.getData(), started.getData());
        SharedPreferences prefs = RatePrefs.getPrefs(app);
        // Five stars set the click-above-threshold flag to true and the agree-to-show flag to
        // false.
        assertTrue(prefs.getBoolean("android_rate_is_click_greater_than_threshold", false));
        assertFalse(prefs.getBoolean("android_rate_is_agree_show_dialog", true));
        assertTrue(events.contains("five_rate"));
    }

    @Test
    public void ratingAtTheThresholdFallsBackToTheWebPage() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // Only the web URL resolves here, so a rating equal to the threshold opens the browser
        // page.
        resolves(web);
        RatingDialog dialog = openFromDrawer();
        tapStar(dialog, dialog.threshold);

        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(events.contains("bad_rate" + dialog.threshold));
    }

    @Test
    public void lowRatingJustCloses() {
        RatingDialog dialog = openFromDrawer();
        // One star below the threshold starts nothing and leaves the click flag false, but still
        // sets the agree flag to false and logs the rating.
        tapStar(dialog, dialog.threshold - 1);

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        SharedPreferences prefs = RatePrefs.getPrefs(app);
        assertFalse(prefs.getBoolean("android_rate_is_click_greater_than_threshold", false));
        assertFalse(prefs.getBoolean("android_rate_is_agree_show_dialog", true));
        assertTrue(events.contains("bad_rate" + (dialog.threshold - 1)));
    }

    @Test
    public void cancellingDetachesTheDialogFromTheLifecycle() {
        LifecycleRegistry lifecycle = (LifecycleRegistry) main.getLifecycle();
        // Counts observers before the dialog opens, because showing the dialog adds one.
        int before = lifecycle.getObserverCount();
        RatingDialog dialog = openFromDrawer();
        assertEquals(before + 1, lifecycle.getObserverCount());
        dialog.cancel();
        // idle(0) runs work posted by cancel, and only then is the observer removed.
        idle(0);
        assertEquals(before, lifecycle.getObserverCount());
    }
}
