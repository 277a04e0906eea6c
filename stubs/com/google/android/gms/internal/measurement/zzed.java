// Stand-in for the measurement SDK's client (not served): keeps user properties and ad unit
// exposures in memory, numbers events, and hands each logged event to the interceptor and the
// registered listeners. Nothing is sent anywhere.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzjt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class zzed {
    public static final int MAX_USER_PROPERTIES = 25;

    public final List<zzjt> listeners = new CopyOnWriteArrayList<>();
    /** Conditional user properties: bundles with "origin", "name" and "value". */
    public final List<Bundle> properties = new CopyOnWriteArrayList<>();
    public final Set<String> exposedAdUnits = ConcurrentHashMap.newKeySet();
    public final AtomicLong lastEventId = new AtomicLong();
    /**
     * This stub makes a new random id for each object, while the SDK's app instance id stays the
     * same across launches of one install.
     */
    public final String appInstanceId = UUID.randomUUID().toString();
    public volatile zzjq interceptor;
    public volatile String screenName;
    public volatile String screenClass;
    public volatile String gmpAppId;

    public int zza(String origin) {
        return MAX_USER_PROPERTIES;
    }

    public void zzb(String adUnitId) {
        exposedAdUnits.add(adUnitId);
    }

    public void zzc(String adUnitId) {
        exposedAdUnits.remove(adUnitId);
    }

    public long zza() {
        return lastEventId.incrementAndGet();
    }

    public String zzf() {
        return screenName;
    }

    public String zzg() {
        return screenClass;
    }

    public String zzh() {
        return gmpAppId;
    }

    public String zzi() {
        return appInstanceId;
    }

    /** No test flag is ever set in the stand-in. */
    public Object zza(int type) {
        return null;
    }

    public void zzb(String name, String origin, Bundle params) {
        for (Bundle property : properties) {
            if (name.equals(property.getString("name")) && matches(origin, property)) {
                properties.remove(property);
            }
        }
    }

    public List<Bundle> zza(String origin, String namePrefix) {
        List<Bundle> result = new ArrayList<>();
        for (Bundle property : properties) {
            if (matches(origin, property) && hasPrefix(namePrefix, property.getString("name"))) {
                result.add(property);
            }
        }
        return result;
    }

    public Map<String, Object> zza(String origin, String namePrefix, boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        for (Bundle property : zza(origin, namePrefix)) {
            String name = property.getString("name");
            if (includeInternal || !name.startsWith("_")) {
                result.put(name, property.get("value"));
            }
        }
        return result;
    }

    public void zza(String origin, String name, Bundle params) {
        zza(origin, name, params, System.currentTimeMillis());
    }

    public void zza(String origin, String name, Bundle params, long timestampInMillis) {
        zzjq eventInterceptor = interceptor;
        if (eventInterceptor != null) {
            eventInterceptor.interceptEvent(origin, name, params, timestampInMillis);
        }
        for (zzjt listener : listeners) {
            listener.onEvent(origin, name, params, timestampInMillis);
        }
    }

    public void zza(zzjt listener) {
        listeners.add(listener);
    }

    public void zzb(zzjt listener) {
        listeners.remove(listener);
    }

    public void zza(Bundle property) {
        properties.add(property);
    }

    public void zza(zzjq interceptor) {
        this.interceptor = interceptor;
    }

    private static boolean matches(String origin, Bundle property) {
        return origin == null || origin.equals(property.getString("origin"));
    }

    private static boolean hasPrefix(String prefix, String name) {
        return prefix == null || name != null && name.startsWith(prefix);
    }
}
