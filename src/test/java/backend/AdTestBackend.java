package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnStateService;

import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The backend stand-in on 127.0.0.1 (the JVM's HTTP proxy points at it) with AdBackend's records
 * emptied.
 */
public final class AdTestBackend {
    public AdTestBackend() throws IOException {
        AdBackend.configRequests.clear();
        AdBackend.reports.clear();
        BackendServer.start(0);
    }

    /**
     * A fresh WorkManager for this test's application, as the manifest's startup entry gives the app
     * on a device (the host does not run it).
     */
    public static void initWorkManager(Context context) {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    /**
     * MainActivity as the app starts it, with DailyVpnStateService bound as the system would.
     */
    public static MainActivity startMain(Application app) {
        DailyVpnStateService state = Robolectric.setupService(DailyVpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DailyVpnStateService.class), state.onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public void stop() {
        BackendServer.stop();
    }
}
