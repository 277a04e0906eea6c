/*
 * Each report builds its row on the caller's thread and fills the columns both tables share
 * through fill. It then hands the insert to a single-thread executor, which runs inserts in call
 * order. After each insert the executor enqueues the upload worker under one unique name, so
 * reports that arrive together chain their uploads instead of starting parallel ones. The
 * inherited workManager and workId are written in this class only on that executor thread.
 */
package services;

import android.content.Context;

import ad.storage.AdDetail;
import ad.storage.AdFailed;

import ads.AdStore;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdEventSource;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdFormat2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import upload.AdUploadManager;
import upload.AdUploadWorker;

/**
 * Stores each reported ad event in the Room database (off the main thread, as Room requires) and
 * queues the upload worker that sends the stored rows to the backend.
 */
public final class TrackerImpl extends AdUploadManager {
    public final AdStore store;
    /**
     * One thread, so inserts and upload scheduling never overlap and keep the order the reports
     * arrived in.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public TrackerImpl(Context context, Context appContext) {
        super(context);
        // The two contexts have separate jobs: context goes to the base class for prefs and
        // WorkManager, while appContext only opens the store.
        this.store = AdStore.getInstance(appContext);
    }

    @Override
    public void reportAdEvent(AdEventSource source, AdFormat2 format, long showTime, int isClick,
            long clickTime, String sessionId, String unitId) {
        // Built and filled on the caller's thread; only the insert and the scheduling go to the
        // executor.
        AdDetail detail = new AdDetail();
        fill(detail, source, format, sessionId, unitId);
        detail.showTime = showTime;
        detail.isClick = isClick;
        detail.clickTime = clickTime;
        executor.execute(() -> {
            store.getDatabase().adDetailDao().insert(detail);
            scheduleUpload();
        });
    }

    @Override
    public void reportAdFailed(AdEventSource source, AdFormat2 format, int errorCode, String unitId) {
        AdFailed failed = new AdFailed();
        fill(failed, source, format, null, unitId);
        failed.errorCode = errorCode;
        // Must come after fill, which sets timestamp; placed before it, failedTime would copy the
        // field's unset default.
        failed.failedTime = failed.timestamp;
        executor.execute(() -> {
            store.getDatabase().adFailedDao().insert(failed);
            scheduleUpload();
        });
    }

    /**
     * Sets the columns shared by both row types, with timestamp taken here at report time in ms
     * rather than when the executor later runs the insert.
     */
    private void fill(ad.storage.AdBase row, AdEventSource source, AdFormat2 format, String sessionId,
            String unitId) {
        row.sessionId = sessionId;
        row.unitId = unitId;
        // Read on every report, so a user name saved later is picked up; rows stored before that
        // carry null.
        row.username = context.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE)
                .getString("USER_NAME", null);
        // Enums are stored by ordinal, so reordering the AdFormat2 or AdEventSource constants
        // changes what stored rows mean.
        row.adFormat = format.ordinal();
        row.showEvent = source.ordinal();
        row.timestamp = System.currentTimeMillis();
    }

    private void scheduleUpload() {
        // Also used as the unique work name below, so every report from this package queues into
        // the same chain.
        String tag = context.getPackageName() + ".AdUploadTask.Worker";
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AdUploadWorker.class).addTag(tag).build();
        // Taken at the first upload, once the app's startup has initialised WorkManager.
        if (workManager == null) {
            workManager = WorkManager.getInstance(context);
        }
        // Overwritten on every call, so only the id of the most recently queued request is kept.
        workId = request.getId();
        // Runs after an upload still pending; replaces one that failed.
        workManager.enqueueUniqueWork(tag, ExistingWorkPolicy.APPEND_OR_REPLACE, request);
    }
}
