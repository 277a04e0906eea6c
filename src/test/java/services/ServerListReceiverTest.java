/*
 * Checks that giving ServerList a new VIP list ends with the servers pinged, the results stored
 * and a local broadcast sent. The splash is built first so that its receiver is registered. A test
 * receiver then sets a flag on "PING_FINISHED_ACTION". After updateVipServers the test polls until
 * that flag is set and reads the "last_ping" preference back through Gson. It checks each result
 * by position and sid, and against the ping times of the servers that ServerList.getServers
 * returns.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.server.Server;
import app.server.ServerList;

import com.google.gson.Gson;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.SplashActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ping.PingResultList;

@RunWith(RobolectricTestRunner.class)
public class ServerListReceiverTest {

    @Test
    public void newServerListIsPingedStoredAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The splash registers the receiver, as at each start.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A final holder, so that the anonymous receiver can set the flag that the polling loop
        // reads.
        final AtomicBoolean announced = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.set(true);
            }
        }, new IntentFilter("PING_FINISHED_ACTION"));

        // Order matters: results are checked by index, so sid 11 must come first and sid 12
        // second.
        JSONArray servers = new JSONArray("["
                + "{\"ip\":\"127.0.0.1\",\"ci\":\"Here\",\"co\":\"us\",\"con\":\"US\",\"sid\":\"11\",\"c\":3,\"st\":1},"
                + "{\"ip\":\"255.255.255.255\",\"ci\":\"Nowhere\",\"co\":\"de\",\"con\":\"DE\",\"sid\":\"12\",\"c\":5,\"st\":1}]");
        ServerList.updateVipServers(app, servers, app.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE));
        // Waits at most 200 rounds of 50 ms, about 10 s. The sleep gives work on other threads
        // time, and idle runs what was posted to the paused main looper, where the local broadcast
        // is delivered.
        for (int i = 0; i < 200 && !announced.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(announced.get());
        PingResultList stored = new Gson().fromJson(
                PreferenceManager.getDefaultSharedPreferences(app).getString("last_ping", ""), PingResultList.class);
        // The automatic entry is no server of its own and is not pinged.
        assertEquals(2, stored.results.size());
        assertEquals("11", stored.results.get(0).sid);
        assertEquals("12", stored.results.get(1).sid);
        // A broadcast address is never pinged.
        assertEquals(ServerListReceiver.UNREACHABLE, stored.results.get(1).pingTime);
        // The list's own servers carry the results that were stored, for the screens that redraw it.
        int carried = 0;
        // getServers gives plain objects, so each is cast. Every stored result is compared by sid,
        // and each match adds one to carried.
        for (Object o : ServerList.getServers(app, app.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE))) {
            Server server = (Server) o;
            for (PingResultList.PingResult result : stored.results) {
                if (result.sid.equals(server.getSid())) {
                    assertEquals(result.pingTime, server.getPingTime());
                    carried++;
                }
            }
        }
        // Two means each server met exactly one stored result; a missing result or a repeated sid
        // would change the count.
        assertEquals(2, carried);
    }
}
