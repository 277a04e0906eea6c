// Stand-in for the measurement SDK's client interface (not served): the members that
// analytics.bridge.MeasurementWrapper implements.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface zzlm {
    int zza(String origin);

    void zzb(String adUnitId);

    void zzc(String adUnitId);

    long zzf();

    String zzg();

    String zzh();

    String zzi();

    String zzj();

    Object zza(int type);

    void zzb(String name, String origin, Bundle params);

    List<Bundle> zza(String origin, String namePrefix);

    void zzb(zzjt listener);

    Map<String, Object> zza(String origin, String namePrefix, boolean includeInternal);

    void zza(String origin, String name, Bundle params);

    void zza(String origin, String name, Bundle params, long timestampInMillis);

    void zza(zzjt listener);

    void zza(Bundle property);

    void zza(zzjq interceptor);
}
