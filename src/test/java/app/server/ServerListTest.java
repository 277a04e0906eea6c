/*
 * Tests ServerList parsing, its caches when two threads call at once, Country lookup by code, and
 * an account registration that the local BackendServer refuses. ServerList keeps static state
 * (selectedServer, useVipList, serverListCache, vipServerList) that these tests set and clear.
 * VPNSelfPrefs supplies the selected sid and would receive account data.
 */
package app.server;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.util.ProxyUtils;
import app.vpn.account.AccountApi;
import app.vpn.account.ApiConfig;
import backend.BackendServer;
import com.flashsocket.vpn.wine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE);

    @Test
    public void parseServersSkipsIncompleteEntriesDefaultsThePortSortsAndPutsAutoFirst() throws Exception {
        // Selected sid b makes parseServers point selectedServer at the entry for b.
        prefs.edit().putString("SelectedServerSid", "b").apply();
        // Entry c has no ci, so it is skipped. Entry b has st 1 and port 4500, and the others have
        // no p.
        JSONArray array = new JSONArray("[{\"ip\":\"10.0.0.1\",\"co\":\"us\",\"ci\":\"A\",\"con\":\"USA\",\"sid\":\"a\",\"c\":30,\"st\":0},"
                + "{\"ip\":\"10.0.0.2\",\"co\":\"de\",\"ci\":\"B\",\"con\":\"Germany\",\"sid\":\"b\",\"c\":10,\"st\":1,\"p\":4500},"
                + "{\"ip\":\"10.0.0.3\",\"co\":\"gb\",\"con\":\"UK\",\"sid\":\"c\",\"c\":5,\"st\":0},"
                + "{\"ip\":\"10.0.0.4\",\"co\":\"fr\",\"ci\":\"D\",\"con\":\"France\",\"sid\":\"d\",\"c\":20,\"st\":0}]");
        List<Server> list = new ArrayList<>();
        ServerList.parseServers(list, array, prefs);

        // The auto entry 0001 comes first, then the three complete servers in ascending c order: b
        // (10), d (20), a (30). Servers without p get port 500, and st 1 makes b a VIP.
        assertEquals(4, list.size());
        assertEquals("0001", list.get(0).getSid());
        assertEquals("b", list.get(1).getSid());
        assertEquals("d", list.get(2).getSid());
        assertEquals("a", list.get(3).getSid());
        assertEquals(4500, list.get(1).getPort());
        assertTrue(list.get(1).isVip());
        assertEquals(500, list.get(3).getPort());
        assertSame(list.get(1), ServerList.selectedServer);
    }

    @Test
    public void callersAtOnceRebuildAndUpdateEachListWithoutDuplicates() throws Exception {
        JSONArray array = new JSONArray("[{\"ip\":\"10.0.0.1\",\"co\":\"us\",\"ci\":\"A\",\"con\":\"USA\",\"sid\":\"a\",\"c\":3,\"st\":0},"
                + "{\"ip\":\"10.0.0.2\",\"co\":\"de\",\"ci\":\"B\",\"con\":\"Germany\",\"sid\":\"b\",\"c\":1,\"st\":0},"
                + "{\"ip\":\"10.0.0.3\",\"co\":\"fr\",\"ci\":\"C\",\"con\":\"France\",\"sid\":\"c\",\"c\":2,\"st\":0}]");
        // The array is stored through ServerRepository so that getServers has data to build from.
        ServerRepository.getInstance(app).saveServerArray(array);
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            for (int round = 0; round < 200; round++) {
                ServerList.useVipList = false;
                ServerList.serverListCache.clear();
                // The barrier releases both threads together, so their getServers calls overlap.
                CyclicBarrier start = new CyclicBarrier(2);
                List<Future<?>> calls = new ArrayList<>();
                for (int i = 0; i < 2; i++) {
                    calls.add(pool.submit(() -> {
                        start.await();
                        return ServerList.getServers(app, prefs);
                    }));
                }
                for (Future<?> call : calls) {
                    call.get();
                }
                // Three servers plus the auto entry give 4. A doubled build would leave more
                // entries.
                assertEquals(4, ServerList.serverListCache.size());

                CyclicBarrier update = new CyclicBarrier(2);
                calls.clear();
                for (int i = 0; i < 2; i++) {
                    calls.add(pool.submit(() -> {
                        update.await();
                        ServerList.updateVipServers(app, array, prefs);
                        return null;
                    }));
                }
                for (Future<?> call : calls) {
                    call.get();
                }
                // The two overlapping updates must likewise leave 4 entries in vipServerList.
                assertEquals(4, ServerList.vipServerList.size());
            }
        } finally {
            // The static lists and flag are reset even on failure, so later tests start clean.
            pool.shutdown();
            ServerList.useVipList = false;
            ServerList.vipServerList.clear();
        }
    }

    @Test
    public void countryFromCode() {
        // Codes match in either case, while an unknown code and default_flag return null.
        assertEquals(R.drawable.de, Country.fromCode("de").flagResId);
        assertEquals("ZA", Country.fromCode("ZA").countryCode);
        assertEquals(R.drawable.ar, Country.fromCode("ar").flagResId);
        assertNull(Country.fromCode("xx"));
        assertNull(Country.fromCode("default_flag"));
    }

    @Test
    public void registerThatTheBackendRefuses() throws Exception {
        BackendServer.start(0);
        try {
            ApiConfig config = ProxyUtils.buildConfig();
            // A salt the backend does not accept makes it answer 403. register then returns false,
            // stores no USER_NAME and leaves the VIP list empty.
            config.signSalt = "not the app's salt";
            ServerList.vipServerList.clear();
            assertFalse(new AccountApi().register(app, prefs, config, "http://203.0.113.10"));
            assertNull(prefs.getString("USER_NAME", null));
            assertTrue(ServerList.vipServerList.isEmpty());
            assertTrue(BackendServer.accountLog.get(0).endsWith(" 403"));
        } finally {
            BackendServer.stop();
        }
    }
}
