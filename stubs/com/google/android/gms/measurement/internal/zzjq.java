// Stand-in for the measurement SDK's event interceptor type (not served).
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public interface zzjq {
    void interceptEvent(String origin, String name, Bundle params, long timestampInMillis);
}
