/*
 * Static helpers for map lookups that fall back to zero, Optional unwrapping and one
 * job-scheduling delay.
 */
package androidx.webkit.internal;

import android.app.job.JobInfo;

import com.google.android.gms.ads.AdFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class c_2 {
    /**
     * The default 0 is boxed to an Integer, so a missing key yields 0 rather than null.
     */
    public static Object d(String str, HashMap hashMap) {
        return hashMap.getOrDefault(str, 0);
    }

    public static Object e(Map map, AdFormat adFormat) {
        return map.getOrDefault(adFormat, 0);
    }

    /**
     * An empty Optional gives null here.
     */
    public static Object f(Optional optional) {
        return optional.orElse(null);
    }

    public static Optional g() {
        return Optional.of("poll_ad");
    }

    public static void n() {
    }

    public static void o(JobInfo.Builder builder, long delayMillis) {
        builder.setTriggerContentUpdateDelay(delayMillis);
    }
}
