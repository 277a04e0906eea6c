/*
 * Tests the account and server-list behaviour from MainActivity through LocationActivity against
 * BackendServer. setUp resets the static server list, click time and broadcast receivers left by
 * earlier tests, and binds the state service before any activity starts. startMain builds
 * MainActivity and waits until the account request has set useVipList. openLocations opens
 * LocationActivity through the menu, and row and icon lay out its list to read single rows. Tests
 * that need another backend response change BackendServer's static data and restore it afterwards.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.server.Server;
import app.server.ServerList;
import app.vpn.ui.ConnectionPanel;
import backend.BackendServer;
import com.flashsocket.vpn.wine.R;
import com.flashsocket.vpn.wine.logic.VpnController;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnStateService;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account and server-list jobs, from the main screen as the app starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DailyVpnStateService.class),
                Robolectric.setupService(DailyVpnStateService.class).onBind(null));
        // The same preferences file holds the user name, server settings and the selected server
        // that the tests check.
        prefs = app.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE);
        // These lists and flags are static and survive between tests, so each test starts from an
        // empty list and no selection.
        ServerList.vipServerList.clear();
        ServerList.serverListCache.clear();
        ServerList.useVipList = false;
        ServerList.selectedServer = null;
        // A click time left by an earlier test could throttle the first refresh or row click here.
        LocationActivity.lastClickTime = 0;
        // The broadcast manager is a process-wide singleton: drop receivers that earlier tests'
        // screens registered (their ping of a new list would replace the stored pings below).
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the private field makes the next getInstance create a new manager with no
        // receivers.
        instance.set(null, null);
        BackendServer.start(0);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time) for the background account request, then runs the main looper. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms real time, about ten seconds, each followed by running the
        // main looper so results posted back to it are handled.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // The final idle runs anything the last completed request posted after the condition
        // turned true.
        assertTrue("timed out", done.getAsBoolean());
        idle();
    }

    private MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for useVipList, which the tests expect to be true once the account request has
        // finished; a test that starts again resets it to false first so the wait covers the new
        // request.
        await(() -> ServerList.useVipList);
        return main;
    }

    private LocationActivity openLocations(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_location);
        // The menu item starts LocationActivity for a result, and the activity is built with that
        // same intent so its result can later be routed back.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        idle();
        return location;
    }

    private static View row(LocationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.location_recycler_view);
        // Without a measure and layout the RecyclerView has created no view holders, and
        // findViewHolderForAdapterPosition returns null; the 2000-pixel height is meant to lay out
        // all five rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row, int id) {
        // Returns the resource id the ImageView's drawable was created from, so rows are compared
        // by drawable resource rather than by drawable object.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartRegistersThenLaterStartsLogIn() throws Exception {
        startMain();
        String user = prefs.getString("USER_NAME", null);
        // The log holds "path user status" entries; on a first start the only entry is a register
        // call for the name the app then saved.
        assertEquals("[/d/a/v7/register " + user + " 200]", BackendServer.accountLog.toString());
        assertEquals(5, ServerList.getServers(app, prefs).size());
        assertEquals("60", prefs.getString("lifetime", null));
        assertEquals(245, prefs.getInt("max", 0));
        assertEquals("us", prefs.getString("country", null));

        // Cleared so the second startMain waits for the new account request and not the finished
        // first one.
        ServerList.useVipList = false;
        startMain();
        // The second start finds the saved user name and logs in, which becomes the log's second
        // entry.
        assertEquals("/d/a/v7/login " + user + " 200", BackendServer.accountLog.get(1));
    }

    @Test
    public void unreachableBackendLeavesTheBuiltInList() throws Exception {
        // The socket is closed when the try block ends, so the proxy port points at a port where
        // nothing listens and every backend request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        startMain();
        assertNull(prefs.getString("USER_NAME", null));
        // With no account the user name stays unset and the list is the built-in one, whose second
        // entry the test checks by sid.
        assertEquals("14021", ((Server) ServerList.getServers(app, prefs).get(1)).getSid());
    }

    @Test
    public void listShowsAutoFirstThenByLoadWithFlagsSignalsAndSelection() throws Exception {
        MainActivity main = startMain();
        // Stored ping results for three sids, 280, 281 and 801 ms, which the list reads for its
        // signal icons; the tests' comments note that a list ping by another screen would replace
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_ping", "{\"results\":["
                + "{\"sid\":\"21002\",\"pingTime\":280},{\"sid\":\"21004\",\"pingTime\":281},"
                + "{\"sid\":\"21001\",\"pingTime\":801}]}").apply();
        LocationActivity location = openLocations(main);

        // Five rows with the auto entry, sid 0001, first and shown as selected.
        assertEquals(5, location.adapter.getItemCount());
        assertEquals("0001", location.adapter.getLocation(0).getSid());
        View auto = row(location, 0);
        assertEquals(app.getColor(R.color.location_selected_color), ((ColorDrawable) auto.getBackground()).getColor());
        assertEquals(R.drawable.ic_signal_3g, icon(auto, R.id.img_signal));
        View de = row(location, 1);
        assertEquals(R.drawable.de, icon(de, R.id.img_country_flag));
        assertEquals(R.drawable.ic_signal_3g, icon(de, R.id.img_signal));
        View unknown = row(location, 2);
        assertEquals(R.drawable.country_unknown, icon(unknown, R.id.img_country_flag));
        assertEquals(R.drawable.ic_signal_2g, icon(unknown, R.id.img_signal));
        View us = row(location, 3);
        assertEquals(R.drawable.ic_signal_1g, icon(us, R.id.img_signal));
        // tv_full is hidden on a server that has room; on the full server at row 4 it shows and
        // the signal icon is hidden instead.
        assertEquals(View.INVISIBLE, us.findViewById(R.id.tv_full).getVisibility());
        View jp = row(location, 4);
        assertEquals(View.VISIBLE, jp.findViewById(R.id.tv_full).getVisibility());
        assertEquals(View.INVISIBLE, jp.findViewById(R.id.img_signal).getVisibility());
    }

    @Test
    public void pickingARowReturnsItsFlagDropsTheTunnelAndAFullServerIsRefused() throws Exception {
        MainActivity main = startMain();
        // A running tunnel first: the connect button, and the start request handed to the service.
        MainActivity.lastClickTime = 0;
        ConnectionPanel.connectionStatus = ConnectionPanel.ConnectionStatus.DISCONNECTED;
        View button = main.findViewById(R.id.connect_button);
        // A down and up touch inside the button make a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        DailyVpnService.lastStartRequestTime = 0;
        // The start request the tap produced is handed to the service so the tunnel really runs
        // before the list opens.
        Robolectric.buildService(DailyVpnService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        assertEquals(VpnController.VpnConnectionState.CONNECTED, main.vpnController.connectionState);
        LocationActivity location = openLocations(main);
        // Kept to hand the list's result back to MainActivity as a reply to this same request.
        Intent opened = location.getIntent();

        // Row 4 is the full server: it only shows a toast and the screen stays open.
        row(location, 4).performClick();
        assertEquals(app.getString(R.string.this_server_is_full), ShadowToast.getTextOfLatestToast());
        assertFalse(location.isFinishing());

        // Picking row 1 finishes the screen with RESULT_OK, the flag "de" in the result, and sid
        // 21002 saved and selected.
        row(location, 1).performClick();
        assertTrue(location.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        Intent result = shadowOf(location).getResultIntent();
        assertEquals("de", result.getStringExtra("flag"));
        assertEquals("21002", prefs.getString("SelectedServerSid", null));
        assertEquals("21002", ServerList.selectedServer.getSid());

        // Each call removes one recorded start, so this empty loop drains the queue and the next
        // start read below is the one the returned result causes.
        while (shadowOf(app).getNextStartedService() != null) {
            // requests before the pick
        }
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, result);
        idle();
        assertEquals(R.drawable.de, shadowOf(main.optionsMenu.getItem(0).getIcon()).getCreatedFromResId());
        // Receiving the pick updates the menu flag and sends the service a DISCONNECT, which ends
        // the running tunnel.
        assertEquals("com.flashsocket.vpn.wine.CharonVpnService.DISCONNECT", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void refreshLogsInAgainAndReloadsOrSaysWhyNot() throws Exception {
        MainActivity main = startMain();
        LocationActivity location = openLocations(main);
        Path data = Files.createTempFile("servers", ".json");
        // One server in Paris in place of the usual data file, so a reload shows two rows: the
        // auto entry and this one.
        Files.write(data, ("{\"country\":\"us\",\"sc\":{},\"vpn\":[{\"ip\":\"127.0.0.9\",\"co\":\"fr\",\"ci\":\"Paris\","
                + "\"con\":\"France\",\"sid\":\"31001\",\"c\":5,\"st\":0}]}").getBytes());
        BackendServer.dataFile = data.toString();
        try {
            shadowOf(location).clickMenuItem(R.id.location_refresh);
            // The refresh runs in the background, so the test waits until the adapter holds the
            // two rows.
            await(() -> location.adapter.getItemCount() == 2);
            assertEquals("Paris", location.adapter.getLocation(1).getCityName());
            assertTrue(BackendServer.accountLog.get(1).startsWith("/d/a/v7/login "));

            // With the backend's users cleared, the next refresh ends with the failure toast.
            BackendServer.users.clear();
            // The click time is reset before each refresh so it is not dropped as too soon after
            // the last one.
            LocationActivity.lastClickTime = 0;
            shadowOf(location).clickMenuItem(R.id.location_refresh);
            await(() -> app.getString(R.string.refresh_failed).equals(ShadowToast.getTextOfLatestToast()));

            // With no active network the refresh shows its toast at once, so no await is needed.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            LocationActivity.lastClickTime = 0;
            shadowOf(location).clickMenuItem(R.id.location_refresh);
            assertEquals(app.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored even if an assertion fails, since the data file path is static and later
            // tests read it.
            BackendServer.dataFile = "stubs/backend/servers.json";
        }
    }
}
