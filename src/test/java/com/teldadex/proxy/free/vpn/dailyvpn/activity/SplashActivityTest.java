/*
 * Checks how the splash screen reaches MainActivity under different ad settings, moving time
 * forward with Robolectric's paused main looper. With the bundled settings ads are on, and the
 * splash waits for a timeout before starting MainActivity. Coming back to the splash before that
 * timeout starts MainActivity once. Settings cached encrypted in preferences are read when the
 * splash is created and lead straight to MainActivity. A splash that is not the task root finishes
 * without starting anything.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.ads2.AdsConfig;
import app.ads2.AesCrypto;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The ad settings load once per process; each test starts from its own.
        AdsConfig.loaded = false;
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Pops the next started activity, so a later null check only sees activities started after
     * this one.
     */
    private void assertMainStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bundledAdsOnWaitTheTimeoutThenMain() {
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertTrue(splash.adConfig.adEnabled);

        // A back press during the wait must not end the splash early, as the checks below require.
        splash.onBackPressed();
        // The host's clock also runs on through the splash animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 6700 - SystemClock.uptimeMillis()));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertMainStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningBeforeTheTimeoutOpensMainOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        // Pausing and resuming stands for leaving the splash and coming back before the timeout,
        // and that alone starts MainActivity.
        controller.pause().resume();
        assertMainStarted();

        // Idling past the whole wait shows that the timeout still pending does not start
        // MainActivity a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cachedAdsOffConfigGoesToMainAtOnce() {
        String config = "{\"places\":{\"s\":{\"id\":\"splash\",\"fresh_id\":\"splash2\",\"f\":1},"
                + "\"c\":{\"ids\":[\"a\"],\"r\":0},\"n\":{\"id\":\"native\",\"f\":1}},"
                + "\"ids\":{\"a\":{\"id\":\"a1\",\"fresh_id\":\"a2\"}}}";
        // Stores the configuration encrypted with AesCrypto in the ads_config_data preferences.
        // The adId check below shows the splash decrypted it.
        app.getSharedPreferences("ads_config_data", Context.MODE_PRIVATE).edit()
                .putString("W2C5R8", AesCrypto.encrypt(config, "IV_PLACEHOLDER16", "KEY_PLACEHOLDER_")).commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();

        assertEquals("splash", splash.adConfig.adId);
        assertMainStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondLauncherSplashInAnExistingTaskCloses() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        // Marking the activity as not the task root before setup makes it act like a second
        // launcher start into a task that already runs.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();

        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
