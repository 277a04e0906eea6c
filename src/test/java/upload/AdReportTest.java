package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import app.prefs.util.ProxyUtils;

import backend.AdBackend;
import backend.AdTestBackend;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.SplashActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.SplashAdCallback;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.AdManagerHolder;
import services.TrackerImpl;
import util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AdReportTest {
    private AdTestBackend backend;
    private Application app;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new AdTestBackend();
        // what the manifest's startup provider does on a device
        AdTestBackend.initWorkManager(app);
        // The upload's "name" field comes from this value, which the tests expect to be "tester".
        app.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE).edit().putString("USER_NAME", "tester").apply();
        // the splash sets up the reporter (TrackerImpl) and the session id of its ad
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Waits until an empty task submitted to the tracker's executor has run, so the work queued by
     * the callbacks gets its turn before the upload is awaited.
     */
    private TrackerImpl tracker() throws Exception {
        // Throws a ClassCastException unless the splash left a TrackerImpl in the holder.
        TrackerImpl tracker = (TrackerImpl) AdManagerHolder.uploadManager;
        tracker.executor.submit(() -> { }).get();
        return tracker;
    }

    @Test
    public void splashAdClickIsStoredThenUploadedAndDeleted() throws Exception {
        // Captured now, because the callbacks below use the session up.
        String session = SplashActivity.pendingSessionId.get();
        SplashAdCallback callback = new SplashAdCallback(splash, new InterstitialAd("splash-unit"));
        callback.onAdShowedFullScreenContent();
        callback.onAdClicked();
        // the click consumed the session: the dismissal reports nothing more
        callback.onAdDismissedFullScreenContent();
        TrackerImpl tracker = tracker();
        AdTestBackend.awaitUpload(app);

        // Show, click and dismissal together yield a single report with a single row.
        assertEquals(1, AdBackend.reports.size());
        JSONObject report = AdBackend.reports.get(0);
        assertEquals("tester", report.getString("name"));
        JSONArray rows = report.getJSONArray("detail");
        assertEquals(1, rows.length());
        assertEquals(session, rows.getJSONObject(0).getString("sessionId"));
        assertEquals("splash-unit", rows.getJSONObject(0).getString("unitId"));
        assertEquals(1, rows.getJSONObject(0).getInt("isClick"));
        // The query also runs on the executor, and get() waits for it; an empty result after the
        // upload means the row is gone.
        assertTrue(tracker.executor.submit(() -> tracker.store.getDatabase().adDetailDao().findFrom(0, 10)).get().isEmpty());
    }

    @Test
    public void dismissedAdWithoutClickIsReportedAsAView() throws Exception {
        SplashAdCallback callback = new SplashAdCallback(splash, new InterstitialAd("splash-unit"));
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
        tracker();
        AdTestBackend.awaitUpload(app);
        JSONObject row = AdBackend.reports.get(0).getJSONArray("detail").getJSONObject(0);
        assertEquals(0, row.getInt("isClick"));
        assertEquals(0, row.getLong("clickTime"));
        assertTrue(row.getLong("showTime") > 0);
    }

    @Test
    public void splashClickCountFollowsTheDay() {
        // With no upload manager the click still changes the count preferences, and those are all
        // this test reads.
        AdManagerHolder.uploadManager = null;
        SplashAdCallback first = new SplashAdCallback(splash, new InterstitialAd("splash-unit"));
        first.onAdClicked();
        assertEquals(1, ProxyUtils.readIntPref("daily_splash_ad_click_count"));
        assertEquals(0, ProxyUtils.readIntSetting("daily_last_splash_ad_click_date"));

        // a later splash the same day adds one
        SplashActivity.pendingSessionId.set("second");
        new SplashAdCallback(splash, new InterstitialAd("splash-unit")).onAdClicked();
        assertEquals(2, ProxyUtils.readIntPref("daily_splash_ad_click_count"));

        // two days after the first click the count starts again
        AppPrefs.getPrefs().edit().putLong("daily_first_splash_ad_click_time",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - 1000).apply();
        SplashActivity.pendingSessionId.set("third");
        new SplashAdCallback(splash, new InterstitialAd("splash-unit")).onAdClicked();
        assertEquals(1, ProxyUtils.readIntPref("daily_splash_ad_click_count"));
        assertEquals(2, ProxyUtils.readIntSetting("daily_last_splash_ad_click_date"));
    }
}
