/*
 * Test helper for the ad upload tests. The constructor clears the ad database handle and
 * AdBackend's recorded requests and reports, then starts BackendServer, which stop() shuts down
 * again. The static helpers set up what a device would provide: a WorkManager for the test
 * application, and MainActivity with the state service already bound. awaitUpload then waits for
 * the queued upload worker to finish.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import ad.storage.DatabaseHolder;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnStateService;

import java.io.IOException;

import org.robolectric.Robolectric;

import upload.AdUploadManager;

/**
 * The backend stand-in on 127.0.0.1 (the JVM's HTTP proxy points at it) with AdBackend's records
 * emptied.
 */
public final class AdTestBackend {
    public AdTestBackend() throws IOException {
        // the ad database opens anew for this test's application
        DatabaseHolder.database = null;
        // Requests recorded by earlier tests are cleared so each test sees only its own.
        AdBackend.configRequests.clear();
        AdBackend.reports.clear();
        // The same call in AppRunner returns the port it listens on; nothing here keeps that
        // value.
        BackendServer.start(0);
    }

    /**
     * A fresh WorkManager for this test's application, as the manifest's startup entry gives the app
     * on a device (the host does not run it).
     */
    public static void initWorkManager(Context context) {
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate replaces the process-wide instance, so later WorkManager.getInstance calls
        // in the app and in awaitUpload return this one.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    /**
     * MainActivity as the app starts it, with DailyVpnStateService bound as the system would.
     */
    public static MainActivity startMain(Application app) {
        DailyVpnStateService state = Robolectric.setupService(DailyVpnStateService.class);
        // The binding is registered before the activity is built, so a bind from MainActivity's
        // startup reaches this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DailyVpnStateService.class), state.onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits until the last queued ad upload has run (WorkManager starts workers from the main
     * thread).
     */
    public static void awaitUpload(Context context) throws Exception {
        WorkManager wm = WorkManager.getInstance(context);
        // Up to 200 checks 50 ms apart, about ten seconds of real time, before the test fails.
        for (int i = 0; i < 200; i++) {
            // Each pass runs the main looper first, since the worker only starts from there.
            shadowOf(Looper.getMainLooper()).idle();
            // get() waits on the future that WorkManager returns for this info; only SUCCEEDED
            // ends the wait, and any other state keeps polling until the limit.
            if (wm.getWorkInfoById(AdUploadManager.workId).get().getState() == WorkInfo.State.SUCCEEDED) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("upload did not finish");
    }

    public void stop() {
        BackendServer.stop();
    }
}
