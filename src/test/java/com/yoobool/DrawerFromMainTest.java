/*
 * Checks the main screen's drawer entries for settings, about, share and feedback. setUp stores a
 * user name in VPNSelfPrefs and starts MainActivity through AdTestBackend, whose backend is
 * stopped after each test. select() picks a drawer item and returns the intent it started. open()
 * asserts that the intent names the expected class before building that activity from it, so each
 * test follows the real chain of intents.
 */
package com.yoobool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import backend.AdTestBackend;

import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.DailyAboutUsActivity;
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
        // This stored name is what the feedback mail later reports as "User Id: tester".
        app.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE).edit().putString("USER_NAME", "tester").apply();
        main = AdTestBackend.startMain(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent select(int itemId) {
        main.onNavigationItemSelected(new RoboMenuItem(itemId));
        // Pops the intent from the main activity's list, so each call returns only what this
        // selection started.
        return shadowOf(main).getNextStartedActivity();
    }

    // Starts the screen that an intent names, as the system would.
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsOpensAboutWithNameAndVersion() {
        DailySettingsActivity settings = open(DailySettingsActivity.class, select(R.id.nav_settings));
        assertEquals("VPN Client", text(settings, R.id.settings_app_name));
        // The about screen is reached from settings, so its intent is taken from the settings
        // activity, not from main.
        settings.findViewById(R.id.about).performClick();
        DailyAboutUsActivity about = open(DailyAboutUsActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("VPN Client", text(about, R.id.about_app_name));
        assertEquals("Version 1.0.0", text(about, R.id.about_version));
    }

    @Test
    public void shareOffersTheShareTextThroughTheShareSheet() {
        DailyShareActivity share = open(DailyShareActivity.class, select(R.id.nav_share));
        share.findViewById(R.id.share_button).performClick();
        // The share button is expected to wrap an ACTION_SEND intent in a chooser, which is why
        // the inner intent is read from EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text must end with "id=" followed by this app's package name, so it follows
        // the package of whatever build runs.
        assertTrue(text, text.startsWith("I use VPN Client") && text.endsWith("id=" + share.getPackageName()));
    }

    @Test
    public void feedbackMailsTheDeviceReport() {
        // Feedback starts the mail intent straight from the drawer, with no screen in between, so
        // the intent is checked without open().
        Intent mail = select(R.id.nav_email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"feedback@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Please tell us what happened:"));
        // The report lines are matched as one block with their newlines, so their order and layout
        // are part of what is expected.
        assertTrue(text, text.contains("\nApp Name: VPN Client\nApp Version: 1.0.0\nUser Id: tester\n"));
    }
}
