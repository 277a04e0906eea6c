package com.yoobool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import backend.AdTestBackend;

import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.DailySettingsActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.DailyShareActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DrawerFromMainTest {
    private AdTestBackend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = new AdTestBackend();
        app.getSharedPreferences("VPNSelfPrefs", 0).edit().putString("USER_NAME", "tester").apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent select(int itemId) {
        main.onNavigationItemSelected(new RoboMenuItem(itemId));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void settingsAndShareOpenTheirScreens() {
        assertEquals(DailySettingsActivity.class.getName(), select(R.id.nav_settings).getComponent().getClassName());
        assertEquals(DailyShareActivity.class.getName(), select(R.id.nav_share).getComponent().getClassName());
    }

    @Test
    public void feedbackMailsTheDeviceReport() {
        Intent mail = select(R.id.nav_email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"feedback@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Please tell us what happened:"));
        assertTrue(text, text.contains("\nApp Name: VPN Client\nApp Version: 1.0.0\nUser Id: tester\n"));
    }
}
