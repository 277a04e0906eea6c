/*
 * Drives the proxy filter screen under Robolectric with three fake launcher apps, two of which
 * request the internet permission. Every test reaches the screen through open(), which follows the
 * main screen's drawer to the intent it starts, builds the screen from that intent, and then pumps
 * the main looper until the loading view is gone, because the app list loads in the background.
 * The names and text helpers read the two grids and their counters back as plain strings, so the
 * checks compare ordered names such as "alpha Beta". The cache field proxyAppsRef is static, so
 * setUp clears it to force a fresh load in each test.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;
import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnStateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import model.AppInfo;

/** The proxy filter as a user reaches it from the main screen's drawer, with a few installed apps. */
@RunWith(RobolectricTestRunner.class)
public class ProxyFilterActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Binding to DailyVpnStateService hands out the binder of a service built here, so a
        // screen that binds to it during setup gets a live connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DailyVpnStateService.class),
                Robolectric.setupService(DailyVpnStateService.class).onBind(null));
        // The backend is started for each test and stopped in tearDown, so nothing carries over
        // from one test to the next.
        BackendServer.start(0);
        // proxyAppsRef is static and outlives any one screen, so without this reset a test could
        // reuse the lists an earlier test built.
        ProxyFilterActivity.proxyAppsRef = null;
        // The labels test the sort order. A case-sensitive sort would put "Beta" before "alpha",
        // so the expected proxied order "alpha Beta" holds only if labels are compared without
        // case. Gamma has no internet permission and is expected in neither grid.
        install("com.example.beta", "Beta", true);
        install("com.example.alpha", "alpha", true);
        install("com.example.gamma", "Gamma", false);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Registers a package together with a MAIN/LAUNCHER resolve entry that carries the label,
     * because the names the grids show come from that launcher label.
     */
    private void install(String pkg, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // An app without internet gets an empty permission array, not null, and the first test
        // expects such an app to be left out of both grids.
        info.requestedPermissions = internet ? new String[] {Manifest.permission.INTERNET} : new String[0];
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.nonLocalizedLabel = label;
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // The launcher entry shares the installed package's ApplicationInfo object, so both
        // describe the same app.
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    private ProxyFilterActivity open() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_proxy));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ProxyFilterActivity screen = Robolectric.buildActivity(ProxyFilterActivity.class, intent).setup().get();
        // Polls up to 200 times at 20 ms each, about four seconds. Each pass gives the background
        // load time to run and then idles the main looper so the posted result can reach the
        // views. The assert below fails the test if loading never ends.
        for (int i = 0; i < 200 && screen.loadingView.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, screen.loadingView.getVisibility());
        return screen;
    }

    /**
     * Joins the app names of a grid's adapter items in adapter order, separated by single spaces;
     * an empty grid gives "".
     */
    private static String names(ProxyFilterActivity screen, int gridId) {
        GridView grid = screen.findViewById(gridId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((AppInfo) grid.getAdapter().getItem(i)).getAppName()).append(' ');
        }
        return names.toString().trim();
    }

    private static String text(ProxyFilterActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsInternetAppsAndATapMovesOneToTheOtherGrid() throws Exception {
        ProxyFilterActivity screen = open();
        assertEquals("alpha Beta", names(screen, R.id.proxy_filter_proxy_list));
        assertEquals("", names(screen, R.id.proxy_filter_unproxy_list));
        assertEquals("2 Apps", text(screen, R.id.proxy_app_counter));
        assertEquals("0 Apps", text(screen, R.id.proxy_filter_unproxy_counter));

        GridView proxied = screen.findViewById(R.id.proxy_filter_proxy_list);
        // Position 1 is Beta in "alpha Beta". The tap moves it to the unproxied grid, both
        // counters change to "1 Apps", and its package is saved in the FILTER_NEW_APP_PROXY
        // preference.
        proxied.performItemClick(null, 1, 1);
        assertEquals("alpha", names(screen, R.id.proxy_filter_proxy_list));
        assertEquals("Beta", names(screen, R.id.proxy_filter_unproxy_list));
        assertEquals("1 Apps", text(screen, R.id.proxy_app_counter));
        assertEquals("1 Apps", text(screen, R.id.proxy_filter_unproxy_counter));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("FILTER_NEW_APP_PROXY", "")
                .contains("com.example.beta"));
    }

    @Test
    public void loadedAppsReachTheGridsOnlyOnTheUiThread() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Collecting the AsyncTask work instead of running it lets this test run the load on a
        // thread of its own.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ProxyFilterActivity screen = Robolectric.buildActivity(ProxyFilterActivity.class).setup().get();
        Thread loader = new Thread(loads.get(0));
        loader.start();
        loader.join();
        // The loader thread has finished, yet the grid is still empty: its result is posted to the
        // main looper, which has not been idled yet.
        assertEquals("", names(screen, R.id.proxy_filter_proxy_list));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alpha Beta", names(screen, R.id.proxy_filter_proxy_list));
        assertEquals("2 Apps", text(screen, R.id.proxy_app_counter));
    }

    @Test
    public void aMovedAppStaysMovedWhenTheScreenOpensAgain() throws Exception {
        ProxyFilterActivity screen = open();
        ((GridView) screen.findViewById(R.id.proxy_filter_proxy_list)).performItemClick(null, 0, 0);
        ((GridView) screen.findViewById(R.id.proxy_filter_unproxy_list)).performItemClick(null, 0, 0);
        ((GridView) screen.findViewById(R.id.proxy_filter_proxy_list)).performItemClick(null, 1, 1);
        // The three taps above move alpha out, move it back, then move Beta (now at position 1)
        // out, leaving alpha proxied and Beta unproxied.
        screen.finish();
        // The lists are weakly held: a collected cache makes the screen load the apps again.
        ProxyFilterActivity.proxyAppsRef = null;

        // Since the static cache was cleared, the split seen here can only come from what the taps
        // saved.
        ProxyFilterActivity again = open();
        assertEquals("alpha", names(again, R.id.proxy_filter_proxy_list));
        assertEquals("Beta", names(again, R.id.proxy_filter_unproxy_list));
    }
}
