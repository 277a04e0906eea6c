/*
 * Declares how event bundles are forwarded to measurement and how a listener is registered for an
 * origin, which yields a handle or null.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

import com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorListener;

import registration.RegistrationHandle;

public interface AnalyticsBridge {

    @KeepForSdk
    public void sendEvent(@Nullable Bundle bundle);

    @Nullable @KeepForSdk
    public RegistrationHandle registerListener(@NonNull String origin, @NonNull AnalyticsConnectorListener listener);
}
