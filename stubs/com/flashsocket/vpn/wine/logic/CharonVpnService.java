/*
 * Stand-in for the strongSwan VPN engine (com.flashsocket.vpn.wine.logic.CharonVpnService, a
 * native IKEv2 daemon), which is not available here. It does the engine's visible work plainly:
 * setNextProfile(profile) moves the controller to CONNECTING, opens the tunnel interface with
 * VpnService.Builder from the profile (apps of the proxy filter left out), then reports CONNECTED,
 * or DISABLED when the profile has no usable address; setNextProfile(null) disconnects. No IKE
 * traffic is sent. Called members only.
 */
package com.flashsocket.vpn.wine.logic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import app.server.VpnProfile;

import java.io.IOException;
import java.net.InetAddress;

public abstract class CharonVpnService extends VpnService implements Runnable, VpnController.VpnStateListener {
    /**
     * Set when the native engine library fails to load; the stand-in has none to load.
     */
    public static boolean libraryError = false;
    public String mLogFile;
    public String mAppDir;
    /**
     * Never set or started here. strongSwan's service starts this connection thread in onCreate;
     * here the work goes through the main looper instead.
     */
    public Thread mConnectionHandler;
    public volatile VpnController mService;
    private VpnProfile mNextProfile;
    private ParcelFileDescriptor tunnel;
    private final Handler engineHandler = new Handler(Looper.getMainLooper());

    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnController.VpnServiceBinder) service).getController();
            mService.listeners.add(CharonVpnService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Hands the engine the profile to connect with, or null to disconnect; the work runs next on
     * the main looper.
     */
    public void setNextProfile(VpnProfile profile) {
        synchronized (this) {
            this.mNextProfile = profile;
        }
        // Posts the work once to the main looper. strongSwan's service instead stores the profile
        // and wakes its connection thread, which loops waiting for profile updates.
        this.engineHandler.post(this);
    }

    @Override
    public void run() {
        VpnProfile profile;
        synchronized (this) {
            profile = this.mNextProfile;
            this.mNextProfile = null;
        }
        closeTunnel();
        VpnController controller = this.mService;
        if (profile == null) {
            if (controller != null) {
                controller.setState(VpnController.VpnConnectionState.DISABLED);
            }
            return;
        }
        if (controller != null) {
            controller.setState(VpnController.VpnConnectionState.CONNECTING);
        }
        boolean up = openTunnel(profile);
        if (controller != null) {
            controller.setState(up ? VpnController.VpnConnectionState.CONNECTED : VpnController.VpnConnectionState.DISABLED);
        }
    }

    private boolean openTunnel(VpnProfile profile) {
        if (profile.address == null || profile.address.isEmpty()) {
            return false;
        }
        InetAddress server;
        Builder builder;
        try {
            server = InetAddress.getByName(profile.address);
            builder = new Builder()
                    .setSession(profile.country != null ? profile.country : server.getHostAddress())
                    .setMtu(profile.mtu > 0 ? profile.mtu : 1400)
                    .addAddress(InetAddress.getByAddress(new byte[]{10, 10, 10, 2}), 32)
                    .addRoute(InetAddress.getByAddress(new byte[4]), 0);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        if (profile.appSelection == VpnProfile.AppSelection.SELECTED_APPS_DISABLE) {
            // The proxy filter keeps the package names of apps that bypass the tunnel.
            String filtered = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("FILTER_NEW_APP_PROXY", "");
            for (String pkg : filtered.split("[^A-Za-z0-9._]+")) {
                if (!pkg.isEmpty()) {
                    try {
                        builder.addDisallowedApplication(pkg);
                    } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                        // Not installed, or a host without the platform's package service.
                    }
                }
            }
        }
        try {
            // The interface is the host's: a device gives its descriptor; a host without a VPN
            // service gives none, and the stand-in moves no packets either way.
            this.tunnel = builder.establish();
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    private void closeTunnel() {
        if (this.tunnel != null) {
            try {
                this.tunnel.close();
            } catch (IOException ignored) {
            }
            this.tunnel = null;
        }
    }

    @Override
    public void onRevoke() {
        setNextProfile(null);
    }

    @Override
    public void onDestroy() {
        closeTunnel();
        if (this.mService != null) {
            // The engine goes down with its service.
            if (this.mService.connectionState != VpnController.VpnConnectionState.DISABLED) {
                this.mService.setState(VpnController.VpnConnectionState.DISABLED);
            }
            this.mService.listeners.remove(this);
            unbindService(this.mServiceConnection);
            this.mService = null;
        }
        super.onDestroy();
    }
}
