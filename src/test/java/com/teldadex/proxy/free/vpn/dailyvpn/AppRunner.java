/*
 * Runs the app in Robolectric from its launcher activity and follows each activity it starts
 * within the package until MainActivity appears, printing every screen on the way. The state
 * service is bound first, because activities bind to it. Each pass builds the pending activity,
 * advances the main looper, prints the screen, then takes the next started activity and drops
 * intents that leave the package. printTexts walks the view tree and prints only text that can be
 * seen.
 */
package com.teldadex.proxy.free.vpn.dailyvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnStateService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host part, kept out of the normal test run: runs the app in Robolectric from
 * the manifest's launcher activity, with the backend stand-in on 127.0.0.1 where it exists, drives
 * the main looper until MainActivity shows, and prints each screen's title and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // The system's part: the state service that activities bind to.
        Intent stateIntent = new Intent(app, DailyVpnStateService.class);
        // The binding is registered for this exact intent, so a bind call with a matching intent
        // gets the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(stateIntent,
                new ComponentName(app, DailyVpnStateService.class),
                Robolectric.setupService(DailyVpnStateService.class).onBind(stateIntent));

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Without a launcher intent there is no first screen to build, so the run fails at once.
        if (intent == null) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        // Up to two minutes of app time in steps of 100 ms.
        for (int step = 0; step < 1200; step++) {
            // The intent is null on passes where nothing new was started; those passes only
            // advance time and check again.
            if (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                // Half a second of app time lets the new screen finish its startup work before its
                // texts are printed.
                idle(500);
                print(activity);
                if (activity instanceof MainActivity) {
                    return;
                }
            }
            idle(100);
            // Each call takes the next recorded activity start, so every screen is built and
            // printed only once.
            intent = shadowOf(app).getNextStartedActivity();
            // An intent with no component, or with another package's component, cannot be built
            // here. It is printed and dropped.
            if (intent != null && (intent.getComponent() == null
                    || !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
                System.out.println("(outside intent: " + intent + ")");
                intent = null;
            }
        }
        // Reached only after all 1200 steps pass without MainActivity appearing.
        throw new IllegalStateException("MainActivity did not show");
    }

    private static void idle(long ms) throws InterruptedException {
        // Background work (pings, HTTP) gets real time; the main looper gets app time.
        Thread.sleep(20);
        // idleFor moves the looper clock forward, so delayed messages due within ms run now and
        // the sleep above is the only real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void startBackend() throws Exception {
        // The backend stand-in points the JVM's HTTP proxy at itself.
        System.out.println("(backend stand-in on 127.0.0.1:" + BackendServer.start(0) + ")");
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " | title: " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE, GONE or fully transparent ends the walk for its whole subtree,
        // so texts inside a hidden group are never printed.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return;
        }
        if (view instanceof TextView) {
            // Whitespace-only texts trim to empty and are skipped.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
