/*
 * Drives the InterstitialAdManager of a started MainActivity against AdTestBackend. The tests
 * cover a load round that holds one latch count per uncached unit, caching a loaded ad, showing
 * and dismissing it, reporting failed loads through TrackerImpl, and the daily click cap kept by
 * AbstractMainActivity. AdState flags and AdsConfig fields are static and shared by all tests, so
 * setUp resets them before it starts the activity, and tearDown stops the backend.
 */
package app.ads2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import app.listener.AdResultListener;
import app.prefs.util.ProxyUtils;

import backend.AdBackend;
import backend.AdTestBackend;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.teldadex.proxy.free.vpn.dailyvpn.AbstractMainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.AdManagerHolder;
import services.TrackerImpl;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private AdTestBackend backend;
    private Application app;
    private MainActivity main;
    private InterstitialAdManager ads;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new AdTestBackend();
        // These are reset before startMain because starting the activity begins a load round that
        // reads them.
        AdsConfig.loaded = false;
        AdsConfig.values.clear();
        AdState.canLoad.set(true);
        AdState.adLoaded.set(false);
        AdState.showing.set(false);
        main = AdTestBackend.startMain(app);
        // ads is the activity's own manager, so the tests inspect the round that startMain began.
        ads = main.adManager;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // What loadAd hands the SDK's load call for one unit.
    private AdLoadCallback loadCallback(String unit) {
        AdLoadCallback callback = new AdLoadCallback();
        callback.loadLatch = ads.loadLatch;
        callback.listener = new AdResultListener(ads, unit, app);
        return callback;
    }

    @Test
    public void startLoadsEveryUnitOnceAndWaitsWithoutFill() {
        assertArrayEquals(new String[]{"connect_a", "connect_b"}, ads.adInfoIds);
        CountDownLatch round = ads.loadLatch;
        // Two units are configured, so the round's latch starts at 2, and canLoad stays false
        // while the round runs.
        assertEquals(2, round.getCount());
        assertTrue(ads.isActive());
        assertFalse(AdState.canLoad.get());
        // no second round while one runs
        AdsConfig.loaded = false;
        AdsConfig.values.clear();
        AdState.canLoad.set(true);
        main.loadPendingItems();
        assertSame(round, ads.loadLatch);
        assertTrue(ads.hasNoCachedAd());
    }

    @Test
    public void loadedAdIsCachedShownAndItsSlotReloadedAfterDismissal() {
        final FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // The subclass captures the callback that showAd installs, so the test can fire the show
        // and dismiss events itself.
        InterstitialAd ad = new InterstitialAd("connect-unit-a") {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                shown[0] = callback;
            }
        };
        // Loading connect_a counts the latch down from 2 to 1 and caches the ad under its unit
        // name.
        loadCallback("connect_a").onAdLoaded(ad);
        assertEquals(1, ads.loadLatch.getCount());
        assertSame(ad, ads.cachedAds.get("connect_a"));
        assertTrue(AdState.adLoaded.get());

        ads.showAd(main);
        assertTrue(AdState.canLoad.get());
        shown[0].onAdShowedFullScreenContent();
        assertTrue(AdState.showing.get());
        assertFalse(AdState.adLoaded.get());
        // Dismissal clears showing, records lastDismissedAt and removes the ad from the cache,
        // which frees its slot for a reload.
        shown[0].onAdDismissedFullScreenContent();
        assertFalse(AdState.showing.get());
        assertTrue(AdState.lastDismissedAt > 0);
        assertNull(ads.cachedAds.get("connect_a"));
    }

    @Test
    public void aRoundWaitsOnlyForTheUnitsThatAreNotCached() {
        loadCallback("connect_a").onAdLoaded(new InterstitialAd("connect-unit-a"));
        // connect_b's load ends without an ad
        ads.loadLatch.countDown();
        AdState.canLoad.set(true);

        // connect_a is still cached, so the new round's latch counts only connect_b, giving 1.
        main.loadPendingItems();
        assertEquals(1, ads.loadLatch.getCount());
    }

    @Test
    public void failedLoadsReleaseTheRoundAndAreReported() throws Exception {
        // Reports go through WorkManager and through TrackerImpl's executor. The test waits on an
        // empty task submitted to that executor, then on the upload, before it reads the reports.
        AdTestBackend.initWorkManager(app);
        AdManagerHolder.uploadManager = new TrackerImpl(app, app);
        loadCallback("connect_a").onAdFailedToLoad(new LoadAdError(3, "no fill"));
        loadCallback("connect_b").onAdFailedToLoad(new LoadAdError(3, "no fill"));
        // Both units failing releases the round, so the manager is no longer active.
        assertFalse(ads.isActive());
        ((TrackerImpl) AdManagerHolder.uploadManager).executor.submit(() -> { }).get();
        AdTestBackend.awaitUpload(app);
        int failed = 0;
        for (JSONObject report : AdBackend.reports) {
            failed += report.getJSONArray("failed").length();
        }
        // Each failed unit appears once across all uploaded reports, giving 2.
        assertEquals(2, failed);
    }

    @Test
    public void adClicksAreCappedPerDay() {
        AdCallback callback = new AdCallback();
        // Clicks are counted against main's pendingSessionId through the AdHandler wrapping main.
        callback.owner = new AbstractMainActivity.AdHandler(main);
        main.pendingSessionId.set("session-1");
        callback.onAdClicked();
        // a second click of the same session is not counted
        callback.onAdClicked();
        assertEquals(1, ProxyUtils.readIntPref("daily_ad_click_count"));
        assertTrue(AbstractMainActivity.shouldShowAd());

        main.pendingSessionId.set("session-2");
        callback.onAdClicked();
        assertEquals(2, ProxyUtils.readIntPref("daily_ad_click_count"));
        // A second session brings the count to 2, and at that count shouldShowAd returns false.
        assertFalse(AbstractMainActivity.shouldShowAd());

        // the next day the cap is lifted and the count starts again
        AppPrefs.getPrefs().edit().putLong("daily_first_ad_click_time",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) - 1000).apply();
        assertTrue(AbstractMainActivity.shouldShowAd());
        main.pendingSessionId.set("session-3");
        callback.onAdClicked();
        assertEquals(1, ProxyUtils.readIntPref("daily_ad_click_count"));
        assertEquals(1, ProxyUtils.readIntSetting("daily_last_ad_click_date"));
    }
}
