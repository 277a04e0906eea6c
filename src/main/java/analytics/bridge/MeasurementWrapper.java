/*
 * Adapts a zzed object to the zzlm interface by forwarding every call to the delegate, passing
 * arguments and results straight through. Most methods call the delegate method of the same name,
 * but five do not: zzf calls zza(), and zzg, zzh, zzi and zzj call zzf, zzg, zzh and zzi. The
 * wrapper holds no state apart from the final delegate, so null handling and thread behaviour are
 * whatever the delegate provides.
 */
package analytics.bridge;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzjt;
import com.google.android.gms.measurement.internal.zzlm;

import java.util.List;
import java.util.Map;

public final class MeasurementWrapper implements zzlm {
    public final zzed delegate;

    public MeasurementWrapper(zzed delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int zza(String str) {
        return delegate.zza(str);
    }

    @Override
    public final void zzb(String str) {
        delegate.zzb(str);
    }

    @Override
    public final void zzc(String str) {
        delegate.zzc(str);
    }

    /**
     * This maps to the delegate's no-argument zza, not to a zzf. Matching the names up would
     * change which method runs.
     */
    @Override
    public final long zzf() {
        return delegate.zza();
    }

    /**
     * From here through zzj, each method calls the delegate method whose name is one letter
     * earlier.
     */
    @Override
    @Nullable
    public final String zzg() {
        return delegate.zzf();
    }

    @Override
    @Nullable
    public final String zzh() {
        return delegate.zzg();
    }

    @Override
    @Nullable
    public final String zzi() {
        return delegate.zzh();
    }

    @Override
    @Nullable
    public final String zzj() {
        return delegate.zzi();
    }

    @Override
    @Nullable
    public final Object zza(int i) {
        return delegate.zza(i);
    }

    @Override
    public final void zzb(String str, String str2, Bundle bundle) {
        delegate.zzb(str, str2, bundle);
    }

    @Override
    public final List<Bundle> zza(@Nullable String str, @Nullable String str2) {
        return delegate.zza(str, str2);
    }

    @Override
    public final void zzb(zzjt zzjt) {
        delegate.zzb(zzjt);
    }

    @Override
    public final Map<String, Object> zza(@Nullable String str, @Nullable String str2, boolean z) {
        return delegate.zza(str, str2, z);
    }

    @Override
    public final void zza(String str, @Nullable String str2, @Nullable Bundle bundle) {
        delegate.zza(str, str2, bundle);
    }

    @Override
    public final void zza(String str, String str2, Bundle bundle, long j) {
        delegate.zza(str, str2, bundle, j);
    }

    @Override
    public final void zza(zzjt zzjt) {
        delegate.zza(zzjt);
    }

    @Override
    public final void zza(Bundle bundle) {
        delegate.zza(bundle);
    }

    @Override
    public final void zza(zzjq zzjq) {
        delegate.zza(zzjq);
    }
}
