package backend;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.io.IOException;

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

    public void stop() {
        BackendServer.stop();
    }
}
