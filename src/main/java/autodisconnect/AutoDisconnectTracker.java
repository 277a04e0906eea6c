/*
 * All state is static. reset cancels the unique work and clears requestId. An
 * IllegalStateException from WorkManager.getInstance, such as when WorkManager is not initialized,
 * is ignored, so reset never throws it.
 */
package autodisconnect;

import android.content.Context;

import androidx.work.WorkManager;

import java.util.UUID;

/**
 * Keeps the automatic disconnect work that DailyVpnService schedules on connect
 * (unique name AUTO_DISCONNECT_WORKER_NAME) and cancels it on a plain disconnect.
 */
public final class AutoDisconnectTracker {
    public static UUID requestId;

    /**
     * Starts tracking a new connection: any automatic disconnect left from an earlier one is
     * cancelled before the new one is scheduled.
     */
    public static void track(Context context) {
        reset(context);
    }

    public static void reset(Context context) {
        try {
            WorkManager.getInstance(context).cancelUniqueWork("AUTO_DISCONNECT_WORKER_NAME");
        } catch (IllegalStateException ignored) {
        }
        requestId = null;
    }
}
