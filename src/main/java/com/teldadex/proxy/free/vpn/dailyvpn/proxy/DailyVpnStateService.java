/*
 * Controller that DailyVpnService binds to. Its disconnectVpn sends the service's disconnect
 * action as a foreground-service start, and onStartCommand handles it by clearing the next
 * profile.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.proxy;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.flashsocket.vpn.wine.logic.VpnController;

public class DailyVpnStateService extends VpnController {
    @Override
    public final void disconnectVpn() {
        Context appContext = getApplicationContext();
        Intent serviceIntent = new Intent(appContext, DailyVpnService.class);
        serviceIntent.setAction("com.flashsocket.vpn.wine.CharonVpnService.DISCONNECT");
        try {
            // If the start throws IllegalStateException, the disconnect request is dropped without
            // notice.
            ContextCompat.startForegroundService(appContext, serviceIntent);
        } catch (IllegalStateException ignored) {
        }
    }
}
