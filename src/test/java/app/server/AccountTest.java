package app.server;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.util.ProxyUtils;
import app.vpn.account.AccountApi;
import app.vpn.account.ApiConfig;
import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE);
        ServerList.vipServerList.clear();
        ServerList.serverListCache.clear();
        ServerList.useVipList = false;
        BackendServer.start(0);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void registerThenLogin() {
        ApiConfig config = ProxyUtils.buildConfig();
        assertTrue(new AccountApi().register(app, prefs, config, "http://203.0.113.10"));
        String user = prefs.getString("USER_NAME", null);
        assertNotNull(user);
        assertEquals(4 + 1, ServerList.getServers(app, prefs).size());
        assertEquals("60", prefs.getString("lifetime", null));
        assertEquals("us", prefs.getString("country", null));
        assertTrue(new AccountApi().login(prefs, app, user, "http://203.0.113.10", config));
        assertFalse(new AccountApi().login(prefs, app, "Daily_stranger", "http://203.0.113.10", config));
    }

    @Test
    public void refusedRegister() {
        ApiConfig config = ProxyUtils.buildConfig();
        config.signSalt = "not the app's salt";
        assertFalse(new AccountApi().register(app, prefs, config, "http://203.0.113.10"));
        assertNull(prefs.getString("USER_NAME", null));
        assertEquals("[/d/a/v7/register Daily_null 403]", BackendServer.accountLog.toString());
    }
}
