/*
 * Static helpers that build content-change triggers for scheduled jobs, read maps and Optionals
 * with a zero fallback, wrap a source as a Spliterator, and pass single values on to a toolbar, a
 * consumer or a map remapping function.
 */
package androidx.webkit.internal;

import android.app.job.JobInfo;
import android.net.Uri;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.zzen;
import com.google.android.gms.internal.ads.zzfxi;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Optional;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;

public final class d {
    /**
     * The trigger built here only takes effect once p adds it to a JobInfo.Builder.
     */
    public static JobInfo.TriggerContentUri b(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static Object d(EnumMap enumMap, AdFormat adFormat) {
        return enumMap.getOrDefault(adFormat, 0);
    }

    public static Object e(Optional optional) {
        return optional.orElse(0);
    }

    public static Spliterator m(zzfxi source) {
        return Spliterators.spliterator(source, 1296);
    }

    public static void o(JobInfo.Builder builder, long delayMillis) {
        builder.setTriggerContentMaxDelay(delayMillis);
    }

    public static void p(JobInfo.Builder builder, JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }

    public static void t(Toolbar toolbar) {
        toolbar.setTitleMarginStart(0);
    }

    public static void u(String str, Consumer consumer) {
        consumer.accept(str);
    }

    /**
     * compute calls remapping with the key and its current value, or null if absent; a null result
     * removes the entry.
     */
    public static void v(HashMap hashMap, AdFormat adFormat, zzen remapping) {
        hashMap.compute(adFormat, remapping);
    }
}
