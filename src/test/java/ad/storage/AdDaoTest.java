package ad.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import ads.AdStore;

import com.teldadex.proxy.free.vpn.dailyvpn.data.db.AppDatabase;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDaoTest {
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void closeDb() {
        if (DatabaseHolder.database != null) {
            DatabaseHolder.database.close();
            DatabaseHolder.database = null;
        }
        io.shutdown();
    }

    // Room refuses queries on the main thread, which is the test's.
    private <T> T off(Callable<T> c) throws Exception {
        return io.submit(c).get();
    }

    @Test
    public void queriesBindTheirLimit() throws Exception {
        AppDatabase db = AdStore.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        List<AdDetail> from = off(() -> {
            for (long ts : new long[]{300, 100, 200, 400}) {
                AdDetail d = new AdDetail();
                d.timestamp = ts;
                db.adDetailDao().insert(d);
                AdFailed f = new AdFailed();
                f.timestamp = ts;
                db.adFailedDao().insert(f);
            }
            return db.adDetailDao().findFrom(200, 2);
        });
        // ts >= 200 in id order, two at most
        assertEquals(2, from.size());
        assertEquals(300, from.get(0).timestamp);
        assertEquals(200, from.get(1).timestamp);
        assertEquals(1, off(() -> db.adDetailDao().findBefore(300, 1)).size());
        assertEquals(2, off(() -> db.adDetailDao().findBefore(300, 5)).size());

        List<AdFailed> failed = off(() -> db.adFailedDao().findFrom(0, 3));
        assertEquals(3, failed.size());
        assertEquals(2, off(() -> db.adFailedDao().findBefore(300, 10)).size());
        off(() -> {
            db.adFailedDao().delete(failed.toArray(new AdFailed[0]));
            return null;
        });
        assertEquals(1, off(() -> db.adFailedDao().findFrom(0, 10)).size());
    }
}
