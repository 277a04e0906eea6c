/*
 * Tests the main screen's connect, disconnect, retry, notification and dialog behaviour the way
 * the app runs them. setUp provides what the device would: notification permission, a WorkManager
 * that runs work on the calling thread, the bound state service, BackendServer, given VPN consent,
 * a user name and a four-server list. Tests tap the connect button, and deliver() passes the
 * resulting start requests to one DailyVpnService instance kept across the test, so later commands
 * such as DISCONNECT reach the same service. Static state on MainActivity, ConnectionPanel and
 * DailyVpnService is reset before each test because it outlives a test.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.server.ServerList;
import app.vpn.ui.ConnectionPanel;
import autodisconnect.AutoDisconnectTracker;
import backend.BackendServer;
import com.flashsocket.vpn.wine.R;
import com.flashsocket.vpn.wine.logic.VpnController;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnStateService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import selection.IpAddressHolder;
import util.AppPrefs;

/**
 * The main screen's jobs as the app runs them: MainActivity started by its controller, the two VPN
 * services bound and started as the system would, the engine stand-in behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The action of the start request that ends a running connection; several tests check start
     * intents against it.
     */
    private static final String DISCONNECT = "com.flashsocket.vpn.wine.CharonVpnService.DISCONNECT";

    private Application app;
    private SharedPreferences prefs;
    private DailyVpnStateService stateService;
    /**
     * Created by the first deliver and reused for every later start, so all commands reach one
     * service instance.
     */
    private ServiceController<DailyVpnService> vpn;
    /**
     * Saved before any test changes it, so tearDown can put back the locale the region test
     * replaces.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted so the service's notification is posted and notificationText
        // can read it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The host runs no content providers: WorkManager is set up here as its provider would,
        // running work at once on the calling thread.
        Configuration work = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // The executors run work inline, so scheduled work starts without waiting for
        // WorkManager's own threads.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, work, new WorkManagerTaskExecutor(work.getTaskExecutor()), true));
        stateService = Robolectric.setupService(DailyVpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DailyVpnStateService.class), stateService.onBind(null));
        // The backend stand-in on 127.0.0.1; the JVM's HTTP proxy setting points the app's
        // fixed addresses at it.
        BackendServer.start(0);
        // VPN consent already given, except where a test asks for the prompt.
        ShadowVpnService.setPrepareResult(null);
        prefs = app.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE);
        // A saved user name, which the connect-failure report later carries as "tester".
        prefs.edit().putString("USER_NAME", "tester").apply();
        MainActivity.lastClickTime = 0;
        MainActivity.retryCount = 0;
        // These statics keep the last run's click time, retry count and phase; left over, they
        // would throttle or skip the first tap.
        MainActivity.connectionPhase = -1;
        ConnectionPanel.connectionStatus = ConnectionPanel.ConnectionStatus.DISCONNECTED;
        DailyVpnService.currentNotification = null;
        servers("127.0.0.21", "127.0.0.22", "127.0.0.23", "127.0.0.24");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        Locale.setDefault(locale);
    }

    /** The account's server list as the app parses it: sids s1.., counts 10, 20, ... */
    private void servers(String... ips) throws Exception {
        // Server i gets sid s(i+1) and count 10*(i+1): four addresses give s1..s4 with counts 10,
        // 20, 30, 40, which the server choice test relies on when it sets max to 35.
        JSONArray array = new JSONArray();
        for (int i = 0; i < ips.length; i++) {
            array.put(new JSONObject().put("ip", ips[i]).put("co", "us").put("ci", "City" + i)
                    .put("con", "USA").put("sid", "s" + (i + 1)).put("c", 10 * (i + 1)).put("st", 4));
        }
        // The selection and cache are cleared before parsing so the new list replaces, rather than
        // adds to, the previous one.
        ServerList.useVipList = false;
        ServerList.selectedServer = null;
        ServerList.serverListCache.clear();
        ServerList.parseServers(ServerList.serverListCache, array, prefs);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void tap(MainActivity activity) {
        View button = activity.findViewById(R.id.connect_button);
        // The events carry the current uptime as their time.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling runs the click handler, which the view posts to the main looper.
        idle();
    }

    /** The next start request of DailyVpnService (binding the state service is recorded too). */
    private Intent nextStart() {
        Intent intent;
        // Binding the state service is recorded as a started service too, so starts for other
        // services are skipped until one for DailyVpnService appears or the queue is empty, giving
        // null.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !DailyVpnService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Hands the next start request of DailyVpnService to the service, as the system would. */
    private Intent deliver() {
        Intent intent = nextStart();
        assertNotNull("no start request for DailyVpnService", intent);
        // Reset to 0 before every hand-over, as every test here does before startCommand.
        DailyVpnService.lastStartRequestTime = 0;
        if (vpn == null) {
            vpn = Robolectric.buildService(DailyVpnService.class, intent).create();
            idle();
        } else {
            // withIntent replaces the intent on the existing controller, so the same service
            // instance receives this command.
            vpn.withIntent(intent);
        }
        vpn.startCommand(0, 1);
        idle();
        return intent;
    }

    private MainActivity connect() {
        MainActivity activity = launch();
        tap(activity);
        deliver();
        return activity;
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification is posted under this id, which is how the notification
        // test sees it removed.
        Notification n = shadowOf(nm).getNotification(6296);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tapConnectsWithAServerOfTheListAndSchedulesTheAutomaticDisconnect() throws Exception {
        prefs.edit().putString("lifetime", "45").apply();
        // A non-null prepare intent means consent is still needed, so the tap opens the system
        // prompt instead of starting the service.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity activity = launch();
        tap(activity);
        // The system's consent prompt, answered yes.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.net.vpn.PREPARE", prompt.intent.getAction());
        // Nothing is started until the prompt is answered.
        assertNull(nextStart());
        shadowOf(activity).receiveResult(prompt.intent, android.app.Activity.RESULT_OK, null);
        idle();
        deliver();

        assertEquals(VpnController.VpnConnectionState.CONNECTED, activity.vpnController.connectionState);
        assertEquals(ConnectionPanel.ConnectionStatus.CONNECTED, ConnectionPanel.connectionStatus);
        assertEquals("Connected", text(activity, R.id.status_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chronometer).getVisibility());
        assertEquals("Connected", notificationText());
        // The automatic pick is one of the first servers of the list, never the auto entry.
        assertTrue(IpAddressHolder.ipAddress, IpAddressHolder.ipAddress.matches("127\\.0\\.0\\.2[1-4]"));
        // Exactly one piece of work carries the automatic-disconnect tag, and its id is the one
        // AutoDisconnectTracker keeps.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("daily_auto_disconnect_work").get();
        assertEquals(1, work.size());
        assertEquals(AutoDisconnectTracker.requestId, work.get(0).getId());
    }

    @Test
    public void tapWhileConnectedDisconnects() {
        MainActivity activity = connect();
        tap(activity);
        // The second tap's start request carries the DISCONNECT action.
        assertEquals(DISCONNECT, deliver().getAction());

        assertEquals(VpnController.VpnConnectionState.DISABLED, activity.vpnController.connectionState);
        assertEquals(ConnectionPanel.ConnectionStatus.DISCONNECTED, ConnectionPanel.connectionStatus);
        assertEquals("Tap to connect", text(activity, R.id.status_text));
        // After the disconnect the service also stops itself.
        assertEquals(DailyVpnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void failedConnectionRetriesOnceThenShowsFailureAndReportsIt() throws Exception {
        // Servers with empty addresses make every connection attempt fail.
        servers("", "", "");
        MainActivity activity = launch();
        tap(activity);
        // The first failure comes under two seconds after the attempt: the retry waits five
        // seconds.
        activity.lastAttemptTime = System.currentTimeMillis();
        deliver();
        // No retry request yet: the retry is delayed.
        assertNull(nextStart());
        assertEquals(ConnectionPanel.ConnectionStatus.CONNECTING, ConnectionPanel.connectionStatus);
        // Five seconds of app time bring the delayed retry, which fails too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        deliver();

        assertEquals(ConnectionPanel.ConnectionStatus.FAILED, ConnectionPanel.connectionStatus);
        assertEquals("Connection failed", text(activity, R.id.status_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fail_tip).getVisibility());
        // One failed connection is counted, although it took two attempts.
        assertEquals(1, AppPrefs.getPrefs().getInt("connection_failed_count", 0));
        long end = System.currentTimeMillis() + 10000;
        // The failure report goes to the backend off the main thread, so the test polls in real
        // time for up to ten seconds.
        while (BackendServer.connectFailures.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("tester", BackendServer.connectFailures.get(0).getString("name"));
    }

    @Test
    public void retryTimingAndTheFailureViews() throws Exception {
        servers("", "", "");
        // Two failures are already counted, so this one is the third.
        AppPrefs.getPrefs().edit().putInt("connection_failed_count", 2).apply();
        MainActivity activity = launch();
        tap(activity);
        // An attempt that failed after more than two seconds retries at once.
        activity.lastAttemptTime = System.currentTimeMillis() - 3000;
        // The first attempt fails and retries at once, so the second deliver follows without
        // advancing the clock.
        deliver();
        deliver();
        // From the third failure on, the retry view shows instead of the tip.
        assertEquals(ConnectionPanel.ConnectionStatus.FAILED, ConnectionPanel.connectionStatus);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.retry_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fail_tip).getVisibility());
    }

    @Test
    public void automaticDisconnectEndsTheConnection() throws Exception {
        // A lifetime of "0" lets the disconnect work run as soon as it is scheduled.
        prefs.edit().putString("lifetime", "0").apply();
        MainActivity activity = connect();
        // The worker runs on WorkManager's threads and sends the engine's DISCONNECT action.
        long end = System.currentTimeMillis() + 10000;
        // The worker sends its request from another thread, so the test polls for up to ten
        // seconds, idling the main looper each time.
        Intent intent = nextStart();
        while (intent == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
            intent = nextStart();
        }
        assertNotNull(intent);
        assertEquals(DISCONNECT, intent.getAction());
        DailyVpnService.lastStartRequestTime = 0;
        // A new start id for the second command to the same service.
        vpn.withIntent(intent).startCommand(0, 2);
        idle();
        assertEquals(ConnectionPanel.ConnectionStatus.DISCONNECTED, ConnectionPanel.connectionStatus);
        assertEquals(VpnController.VpnConnectionState.DISABLED, activity.vpnController.connectionState);
    }

    @Test
    public void notificationActionsRemoveAndRestoreTheStatus() {
        connect();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // These local broadcasts are how notification actions reach the app: cancel removes the
        // notification and open posts it again with the connection status.
        broadcasts.sendBroadcast(new Intent("action_notification_cancel"));
        idle();
        assertNull(notificationText());
        broadcasts.sendBroadcast(new Intent("action_notification_open"));
        idle();
        assertEquals("Connected", notificationText());
    }

    @Test
    public void tipsDialogOnceADayAndTheCertificateImportedOnce() throws Exception {
        // The stored minimum version and message make the screen show a tips dialog with this text
        // at launch.
        prefs.edit().putInt("MIN_Build_VERSION", 96).putString("TIPS_MSG", "Update now").apply();
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update now", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // The OK tap dismisses the dialog and imports the certificate, recording the import with
        // "X" in the preferences.
        assertEquals("X", prefs.getString("CA_IMPORTED_2021", null));
        // The local certificate store, loaded with no stream or password, must now hold the
        // imported certificate under the alias checked below.
        KeyStore store = KeyStore.getInstance("LocalCertificateStore");
        store.load(null, null);
        assertTrue(store.containsAlias("Amazon_REA"));

        activity.finish();
        launch();
        // The latest dialog is still the first one, so the second launch shows no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void regionBlockDialogStopsTheConnectAndExits() {
        MainActivity activity = launch();
        // Changed after launch, so only the tap sees the new locale; tearDown restores it.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        tap(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The tap shows the dialog and starts nothing.
        assertNull(nextStart());
        // The positive button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clicksUnderTwoSecondsApartAreDropped() {
        MainActivity activity = launch();
        // 1.5 s since the last click is under the two-second window, so this tap is dropped.
        MainActivity.lastClickTime = System.currentTimeMillis() - 1500;
        tap(activity);
        assertNull(nextStart());
        assertEquals(ConnectionPanel.ConnectionStatus.DISCONNECTED, ConnectionPanel.connectionStatus);
        // The dropped click still moved the window: a click 2.5 s after the first one is one
        // second after the dropped click, so it is dropped too.
        MainActivity.lastClickTime -= 1000;
        tap(activity);
        assertNull(nextStart());
        // Now more than two seconds have passed since the last recorded click, so this tap goes
        // through and starts the service.
        MainActivity.lastClickTime -= 2000;
        tap(activity);
        assertNotNull(nextStart());
    }

    @Test
    public void serverChoiceOfTheService() throws Exception {
        // A saved server that left the list: back to the automatic pick, and the screen is told.
        List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("SERVER_NOT_IN_LIST_ACTION"));
        // "gone" is in no list, so the service falls back to the automatic entry 0001, broadcasts
        // SERVER_NOT_IN_LIST_ACTION and picks one of the four servers.
        prefs.edit().putString("SelectedServerSid", "gone").apply();
        connect();
        assertEquals(List.of("SERVER_NOT_IN_LIST_ACTION"), actions);
        assertEquals("0001", prefs.getString("SelectedServerSid", null));
        assertTrue(IpAddressHolder.ipAddress.matches("127\\.0\\.0\\.2[1-4]"));

        // A chosen server fuller than `max` gives way to the least used one, which is saved.
        prefs.edit().putString("SelectedServerSid", "s4").putInt("max", 35).apply();
        servers("127.0.0.21", "127.0.0.22", "127.0.0.23", "127.0.0.24");
        Intent start = new Intent(app, DailyVpnService.class);
        vpn.withIntent(start).startCommand(0, 2);
        assertEquals("127.0.0.21", IpAddressHolder.ipAddress);
        assertEquals("s1", prefs.getString("SelectedServerSid", null));

        // The automatic pick rotates among the first servers and never repeats the last index.
        prefs.edit().putString("SelectedServerSid", "0001").apply();
        // Six servers and a high max, so no server counts as full and only the rotation decides.
        servers("127.0.0.21", "127.0.0.22", "127.0.0.23", "127.0.0.24", "127.0.0.25", "127.0.0.26");
        prefs.edit().putInt("max", 300).apply();
        int last = ServerList.rotationIndex;
        // Over 40 starts the rotation index stays between 1 and 4 and never repeats the previous
        // index, so the pick alternates among the first servers.
        for (int i = 0; i < 40; i++) {
            vpn.withIntent(start).startCommand(0, 3 + i);
            assertNotEquals(last, ServerList.rotationIndex);
            assertTrue(ServerList.rotationIndex >= 1 && ServerList.rotationIndex <= 4);
            last = ServerList.rotationIndex;
        }
    }
}
