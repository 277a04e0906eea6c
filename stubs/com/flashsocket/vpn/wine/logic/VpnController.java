/*
 * Stand-in for the strongSwan VPN engine's state service (com.flashsocket.vpn.wine.logic), which
 * is not available here. It holds the connection state, tells its listeners of each change on the
 * main thread, and hands out itself through its binder. Called members only.
 */
package com.flashsocket.vpn.wine.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;

public abstract class VpnController extends Service {
    public volatile VpnConnectionState connectionState = VpnConnectionState.DISABLED;
    public final ArrayList<VpnStateListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new VpnServiceBinder();

    public enum VpnConnectionState {
        /**
         * There is no DISCONNECTING state here, unlike strongSwan's VpnStateService.State.
         */
        DISABLED, CONNECTING, CONNECTED
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class VpnServiceBinder extends Binder {
        public VpnController getController() {
            return VpnController.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Ends the connection through the engine; disconnectVpn says how.
     */
    public void disconnect() {
        disconnectVpn();
    }

    public abstract void disconnectVpn();

    /**
     * Sets the state and calls each listener on the main thread.
     */
    public void setState(final VpnConnectionState state) {
        // Listeners are called even when the state is unchanged. strongSwan's VpnStateService
        // notifies them only on a change.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                connectionState = state;
                for (VpnStateListener listener : new ArrayList<>(listeners)) {
                    listener.stateChanged();
                }
            }
        });
    }
}
