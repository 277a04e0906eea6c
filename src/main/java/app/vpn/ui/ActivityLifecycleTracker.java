/*
 * Tracks app-wide activity lifecycle through one lazily created instance whose public fields other
 * code reads directly. Start and stop callbacks keep a running count of started activities and
 * stamp the time of each stop, while resume and pause toggle a flag for whether an activity is in
 * front.
 */
package app.vpn.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static ActivityLifecycleTracker instance;
    public int startedActivityCount = 0;
    public long lastStoppedTime = 0;
    public boolean mainActivityLaunched = false;
    public boolean isResumed = false;

    public static ActivityLifecycleTracker getInstance() {
        if (null == instance) {
            synchronized (ActivityLifecycleTracker.class) {
                if (null == instance) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // A zero count means nothing was started, so this marks a MainActivity that starts from
        // that state; the flag is never cleared in this class.
        if (startedActivityCount == 0) {
            if (activity instanceof MainActivity) {
                mainActivityLaunched = true;
            }
        }
        startedActivityCount++;
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        isResumed = true;
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        isResumed = false;
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        // Stamped on every stop, so once the count reaches zero it holds when the last activity
        // stopped.
        lastStoppedTime = System.currentTimeMillis();
        startedActivityCount--;
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }
}
