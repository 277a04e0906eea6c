package com.teldadex.proxy.free.vpn.dailyvpn.data.http;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.util.ProxyUtils;
import app.vpn.account.AesCrypto;
import app.vpn.account.ApiConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports a failed connection (user and server address) to the backend, AES-encrypted like the
 * account requests, on a background thread.
 */
public final class ConnectFailedHttpManager {
    public static final String URL = "http://203.0.113.10/d/a/v7/cf";

    public static void reportConnectFailure(final String username, final String ip) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(username, ip);
            }
        }).start();
    }

    public static boolean post(String username, String ip) {
        ApiConfig config = ProxyUtils.buildConfig();
        String body;
        try {
            body = new JSONObject().put("name", username).put("ip", ip)
                    .put("ts", String.valueOf(System.currentTimeMillis())).toString();
        } catch (JSONException e) {
            return false;
        }
        String encrypted = AesCrypto.encrypt(body, config.aesKey, config.aesIv);
        if (encrypted == null) {
            return false;
        }
        Request request = new Request.Builder().url(URL)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), encrypted)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }
}
