package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import adconfig.AdsRequestInfo;

import app.ads2.AdsConfig;
import app.prefs.util.ProxyUtils;
import app.vpn.account.ApiConfig;

import backend.AdBackend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsConfigFetchTest {
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdsConfig.loaded = false;
        AdsConfig.values.clear();
        AdBackend.configRequests.clear();
        // The backend's addresses reach this machine through the JVM proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String reply;
            try {
                reply = AdBackend.handle(exchange.getRequestURI().getPath(), body.toString("UTF-8"));
            } catch (Exception e) {
                reply = null;
            }
            byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // Built as AbstractMainActivity builds it, with a primary URL that the backend does not serve.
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
        manager.cacheFileName = "release.ads.json";
        return manager;
    }

    @Test
    public void fetchedConfigIsUsedAndCachedForTheNextStart() throws Exception {
        AdsConfigManager manager = manager();
        // the bundled configuration until the fetch answers
        assertEquals("splash-unit", manager.getConfigValue("s1"));
        new ActionRunnable(manager, 0).run();

        assertEquals(1, AdBackend.configRequests.size());
        assertEquals(app.getPackageName(), AdBackend.configRequests.get(0).getString("pn"));
        assertEquals("remote-splash-unit", AdsConfig.values.get("s1"));
        assertEquals("remote-fresh-a", manager.getConfigValue("fresh_remote_a"));
        assertNotNull(app.getSharedPreferences("ads_config_data", 0).getString("W2C5R8", null));

        // next start: the cache wins over the bundled asset
        AdsConfig.loaded = false;
        AdsConfig.values.clear();
        AdsConfig.loadConfig(app);
        assertEquals("remote-splash-unit", AdsConfig.values.get("s1"));
    }

    @Test
    public void replyThatDoesNotParseLeavesTheBundledConfig() throws Exception {
        String good = AdBackend.adConfig;
        AdBackend.adConfig = "{\"places\":{}}";
        try {
            new ActionRunnable(manager(), 0).run();
        } finally {
            AdBackend.adConfig = good;
        }
        assertEquals(1, AdBackend.configRequests.size());
        assertEquals("splash-unit", AdsConfig.values.get("s1"));
        SharedPreferences cache = app.getSharedPreferences("ads_config_data", 0);
        assertNull(cache.getString("W2C5R8", null));
    }
}
