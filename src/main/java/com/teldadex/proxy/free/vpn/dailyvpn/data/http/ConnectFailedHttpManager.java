/*
 * Sends one report per call without waiting for a result. The base URL is read from shared
 * preferences on the caller's thread, and then a new thread builds the JSON body and posts it.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.data.http;

import android.content.Context;

import org.json.JSONObject;

import app.prefs.util.ProxyUtils;
import app.vpn.account.AccountApi;
import util.AppHolder;

/**
 * Reports a failed connection (user and server address) to the account's backend, AES-encrypted
 * like the account requests, on a background thread.
 */
public final class ConnectFailedHttpManager {

    public static void reportConnectFailure(final String username, final String ip) {
        // Falls back to a built-in base URL when the preference has never been written.
        final String baseUrl = AppHolder.currentApplication().getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE)
                .getString("baseUrl", "http://203.0.113.10");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from building or posting is caught and dropped, so a failed report
                // ends the thread silently.
                try {
                    String body = new JSONObject().put("name", username).put("ip", ip)
                            .put("ts", String.valueOf(System.currentTimeMillis())).toString();
                    new AccountApi().postEncrypted(baseUrl + "/d/a/v7/cf", body, ProxyUtils.buildConfig());
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
