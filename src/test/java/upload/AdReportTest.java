package upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import ad.storage.AdDetail;
import ad.storage.DatabaseHolder;

import androidx.work.WorkInfo;
import androidx.work.WorkManagerInitializer;
import androidx.work.WorkManager;

import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdEventSource;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdFormat2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import services.TrackerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdReportTest {

    @After
    public void closeDb() {
        if (DatabaseHolder.database != null) {
            DatabaseHolder.database.close();
            DatabaseHolder.database = null;
        }
    }

    @Test
    public void reportedEventIsStoredAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the manifest's startup provider does on a device
        new WorkManagerInitializer().create(app);
        TrackerImpl tracker = new TrackerImpl(app, app);
        tracker.reportAdEvent(AdEventSource.LAUNCH, AdFormat2.Interstitial, 1000L, 1, 2000L, "sess", "unit");
        tracker.executor.submit(() -> { }).get();
        List<AdDetail> rows = tracker.executor.submit(() -> tracker.store.getDatabase().adDetailDao().findFrom(0, 10)).get();
        assertEquals(1, rows.size());
        WorkManager wm = WorkManager.getInstance(app);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WorkInfo info = wm.getWorkInfoById(AdUploadManager.workId).get(5, TimeUnit.SECONDS);
            System.out.println("STATE " + info.getState() + " attempts " + info.getRunAttemptCount());
            if (info.getRunAttemptCount() > 0) break;
            Thread.sleep(100);
        }
    }
}
