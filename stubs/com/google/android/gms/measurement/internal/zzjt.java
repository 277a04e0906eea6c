// Stand-in for the measurement SDK's event listener type (not served).
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public interface zzjt {
    void onEvent(String origin, String name, Bundle params, long timestampInMillis);
}
