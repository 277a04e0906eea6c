/*
 * An abstract reporting surface for ad events, together with the WorkManager state used to
 * schedule their upload. Subclasses receive a Context and implement the two report methods, and
 * the shared fields let other code find and cancel the queued work.
 */
package upload;

import android.content.Context;

import androidx.work.WorkManager;

import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdEventSource;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdFormat2;

import java.util.UUID;

/**
 * Records ad events for upload; TrackerImpl is the app's kind. MainActivity cancels the pending
 * upload work (tag "<package>.AdUploadTask.Worker", id workId) when it is destroyed.
 */
public abstract class AdUploadManager {
    /**
     * Static, so it is shared by every instance and survives a replacement of the reporter;
     * TrackerImpl stores the id of its latest request here.
     */
    public static UUID workId;
    public final Context context;
    /**
     * Null until a subclass first schedules work; TrackerImpl fills it lazily.
     */
    public WorkManager workManager;

    protected AdUploadManager(Context context) {
        this.context = context;
    }

    /**
     * isClick is 1 for a click at clickTime, 0 for a view with no click.
     */
    public abstract void reportAdEvent(AdEventSource source, AdFormat2 format, long showTime, int isClick,
            long clickTime, String sessionId, String unitId);

    public abstract void reportAdFailed(AdEventSource source, AdFormat2 format, int errorCode, String unitId);
}
