/*
 * Robolectric tests of the ads config fetch against a local test backend. The first starts the
 * main screen and checks that the fetched config reaches AdsConfig, the manager and the on-device
 * cache, and that a later cold load prefers that cache. The second feeds back a reply without the
 * expected content and checks that the bundled asset values stay and nothing is cached.
 * AdsConfig's static state is reset before each test, because it would otherwise carry over from
 * one test to the next.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import adconfig.AdsRequestInfo;

import app.ads2.AdsConfig;
import app.prefs.util.ProxyUtils;
import app.vpn.account.ApiConfig;

import backend.AdBackend;
import backend.AdTestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigFetchTest {
    private AdTestBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AdsConfig keeps static state, and clearing it stops one test's loaded values from
        // leaking into the next.
        AdsConfig.loaded = false;
        AdsConfig.values.clear();
        // A fresh backend for each test; the request count checks below expect exactly one request
        // per test.
        backend = new AdTestBackend();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so the backend never outlives the
        // test that started it.
        backend.stop();
    }

    // Built as AbstractMainActivity builds it, but with a primary URL that the backend does not serve.
    private AdsConfigManager manager() {
        ApiConfig config = ProxyUtils.buildConfig();
        AdsRequestInfo info = new AdsRequestInfo();
        info.url = "http://203.0.113.11/d/a/v7/none";
        info.defaultUrl = "http://203.0.113.10/d/a/v7/ac";
        info.bid = app.getPackageName();
        info.advertId = "advert";
        info.apiKey = config.aesIv;
        info.apiSecret = config.aesKey;
        info.sid = config.idPrefix + "device";
        AdsConfigManager manager = new AdsConfigManager(app);
        manager.requestInfo = info;
        manager.context = app;
        // The bundled asset that supplies the fallback values, such as the s1 value "splash-unit"
        // checked in the second test.
        manager.assetFileName = "release.ads.json";
        return manager;
    }

    @Test
    public void mainScreenStartFetchesTheConfigAndTheNextStartReadsItsCache() throws Exception {
        // Starting the main screen builds the manager and triggers the fetch; the manager is
        // reached through the activity's ad fields.
        AdsConfigManager manager = AdTestBackend.startMain(app).adManager.adInfoMgr;
        // the fetch runs on the manager's executor
        manager.executor.submit(() -> { }).get();

        // The assertions come after an empty task submitted to the executor and rely on the fetch,
        // queued before it, having finished; exactly one request reached the backend.
        assertEquals(1, AdBackend.configRequests.size());
        assertEquals(app.getPackageName(), AdBackend.configRequests.get(0).getString("pn"));
        // s1 is the splash ad unit id, and the remote value has replaced the bundled
        // "splash-unit".
        assertEquals("remote-splash-unit", AdsConfig.values.get("s1"));
        // The same reply can also be read through the manager by key.
        assertEquals("remote-fresh-a", manager.getConfigValue("fresh_connect_a"));
        // The fetched config is cached in the ads_config_data prefs, and only its presence is
        // checked.
        assertNotNull(app.getSharedPreferences("ads_config_data", Context.MODE_PRIVATE).getString("W2C5R8", null));

        // next start: the cache wins over the bundled asset
        AdsConfig.loaded = false;
        AdsConfig.values.clear();
        // loadConfig starts again from empty state, and getting the remote s1 instead of the
        // bundled "splash-unit" shows that the cache is read first.
        AdsConfig.loadConfig(app);
        assertEquals("remote-splash-unit", AdsConfig.values.get("s1"));
    }

    @Test
    public void replyThatDoesNotParseLeavesTheBundledConfig() throws Exception {
        String good = AdBackend.adConfig;
        // Swaps in a reply whose places object is empty in place of the real reply; the test
        // treats it as not parseable.
        AdBackend.adConfig = "{\"places\":{}}";
        try {
            // Runs directly on the test thread, so the fetch has ended by the time run() returns.
            new ActionRunnable(manager(), 0).run();
        } finally {
            // Restored in finally because adConfig is static and the other test needs the real
            // reply.
            AdBackend.adConfig = good;
        }
        // The request was still made exactly once; only its reply was unusable.
        assertEquals(1, AdBackend.configRequests.size());
        // The value still comes from release.ads.json.
        assertEquals("splash-unit", AdsConfig.values.get("s1"));
        SharedPreferences cache = app.getSharedPreferences("ads_config_data", Context.MODE_PRIVATE);
        // A rejected reply writes no cache entry, so the next start falls back to the bundled
        // asset again.
        assertNull(cache.getString("W2C5R8", null));
    }
}
