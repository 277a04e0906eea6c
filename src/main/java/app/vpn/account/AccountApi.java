/*
 * Talks to a remote account service for a VPN client. login and register build a JSON body.
 * postEncrypted AES-encrypts that body with the ApiConfig key and IV and POSTs it. handleResponse
 * decrypts the reply and stores the server list and settings in SharedPreferences. Both request
 * methods derive the password from a hash of the user id and sign the body with a hash of user id,
 * salt and timestamp. Every call shares the one OkHttpClient built in the constructor.
 */
package app.vpn.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.flashsocket.vpn.wine.utils.Utils;

import app.server.ServerList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.Tls12SocketFactory;

public final class AccountApi {

    /**
     * Left null if the literal fails to parse; it is passed as-is to RequestBody.create for every
     * request.
     */
    public final MediaType mediaType;
    public final OkHttpClient httpClient;

    public AccountApi() {
        MediaType parsedMediaType;
        try {
            parsedMediaType = MediaType.parse("application/octet-stream");
        } catch (IllegalArgumentException invalidMediaType) {
            parsedMediaType = null;
        }
        this.mediaType = parsedMediaType;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(10L, unit);
        builder.writeTimeout(10L, unit);
        builder.readTimeout(10L, unit);

        // Older Android versions need TLS 1.2 enabled explicitly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // The context is initialised with the default key managers, trust managers and
                // random source, which is what the three nulls select.
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()));
                ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
                specBuilder.tlsVersions(TlsVersion.TLS_1_2);
                ConnectionSpec tlsSpec = specBuilder.build();
                // Replaces OkHttp's default spec list, so only these three specs are offered on
                // these older devices.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(tlsSpec);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(specs);
            } catch (Exception ignored) {
            }
        }

        // If the TLS setup threw, the client is still built with the timeouts and whatever TLS
        // settings were applied before the failure.
        this.httpClient = builder.build();
    }

    /**
     * Returns true only when the encrypted POST succeeds and handleResponse sees code 200. Any
     * exception inside the try, network or JSON, yields false. Unlike register, the userId is used
     * exactly as the caller gives it.
     */
    public boolean login(
            SharedPreferences prefs,
            Context context,
            String userId,
            String baseUrl,
            ApiConfig config) {
        String url = baseUrl + "/d/a/v7/login";
        String passwordHash = Utils.hash(userId + "1898");
        // Takes characters 6 to 14 of the hash and reverses them; for a hash beginning
        // "abcdef123456789" that gives "987654321". The hash must be at least 15 characters, or
        // substring throws before the try is reached.
        String password = new StringBuilder(passwordHash.substring(6, 15)).reverse().toString();
        String deviceName = Utils.getDeviceName();
        long timestamp = new Date().getTime();
        // The same timestamp goes into both "ts" and the sign hash, so the server can recompute
        // the signature from the body.
        String body = new StringBuilder("{\"name\": \"").append(userId)
                .append("\", \"pwd\": \"").append(password).append("\", \"av\": \"")
                .append(config.appVersion).append("\", \"de\": \"").append(deviceName).append("\", \"ts\": \"")
                .append(timestamp).append("\", \"inf\": \"").append(Utils.getDeviceInfo(context)).append("\", \"pg\": \"")
                .append(context.getPackageName()).append("\", \"sign\": \"")
                .append(Utils.hash(userId + config.signSalt + String.valueOf(timestamp)))
                .append("\", \"l\": \"").append(getLocaleTag()).append("\"}").toString();
        try {
            // postEncrypted may return null, in which case handleResponse returns false.
            String response = postEncrypted(url, body, config);
            return handleResponse(context, prefs, config, response);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The user id is idPrefix plus the device's ANDROID_ID, so repeated calls on one device send
     * the same name. It is saved as USER_NAME only after handleResponse reports success.
     */
    public boolean register(
            Context context,
            SharedPreferences prefs,
            ApiConfig config,
            String baseUrl) {
        String userId = config.idPrefix + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = baseUrl + "/d/a/v7/register";
        String passwordHash = Utils.hash(userId + "1898");
        String password = new StringBuilder(passwordHash.substring(6, 15)).reverse().toString();
        String deviceName = Utils.getDeviceName();
        // Built exactly like userId, so "name" and "sn" always carry the same value.
        String sn = config.idPrefix + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String osVersion = Build.VERSION.RELEASE;
        long timestamp = new Date().getTime();
        String body = new StringBuilder("{\"name\": \"").append(userId)
                .append("\", \"pwd\": \"").append(password).append("\", \"av\": \"")
                .append(config.appVersion).append("\", \"de\": \"").append(deviceName).append("\", \"l\": \"")
                .append(getLocaleTag()).append("\", \"sn\": \"").append(sn).append("\", \"ts\": \"")
                .append(timestamp).append("\", \"inf\": \"").append(Utils.getDeviceInfo(context))
                .append("\", \"sign\": \"")
                .append(Utils.hash(userId + config.signSalt + String.valueOf(timestamp)))
                .append("\", \"ov\": \"").append(osVersion).append("\", \"pn\": \"")
                .append(context.getPackageName()).append("\", \"group\": \"android\"}").toString();
        try {
            String response = postEncrypted(url, body, config);
            // A reply that decodes but is not code 200 returns false without loading the fallback
            // servers.
            if (!handleResponse(context, prefs, config, response)) {
                return false;
            }
        } catch (IOException | JSONException error) {
            // Network and parse failures instead load a built-in list of three servers through
            // ServerList.updateVipServers, and the method still reports false.
            try {
                JSONArray fallbackServers = new JSONObject(
                        "{\"vpn\":[{\"ip\":\"203.0.113.10\",\"co\":\"us\",\"ci\":\"San Francisco\",\"st\":4,\"sid\":\"12011\",\"c\":15,\"con\":\"USA\"},{\"ip\":\"203.0.113.11\",\"co\":\"de\",\"ci\":\"Frankfurt\",\"st\":4,\"sid\":\"14021\",\"c\":4,\"con\":\"Germany\"},{\"ip\":\"203.0.113.12\",\"co\":\"gb\",\"ci\":\"London\",\"st\":4,\"sid\":\"18011\",\"c\":5,\"con\":\"UK\"}]}")
                        .getJSONArray("vpn");
                ServerList.updateVipServers(context, fallbackServers, prefs);
            } catch (JSONException ignored) {
            }
            return false;
        }
        // Reached only on success; apply writes asynchronously, so the stored name may not be on
        // disk yet when true is returned.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_NAME", userId);
        editor.apply();
        return true;
    }

    /**
     * Returns null without any network call when encryption yields null. Otherwise execute blocks
     * the calling thread, so on Android it has to run off the main thread. The result is the body
     * text, or null when there is no body; the HTTP status is not checked here.
     */
    public final String postEncrypted(String url, String body, ApiConfig config) throws IOException {
        String encrypted = AesCrypto.encrypt(body, config.aesKey, config.aesIv);
        if (encrypted == null) {
            return null;
        }
        RequestBody requestBody = RequestBody.create(mediaType, encrypted);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("Content-Type", "application/octet-stream");
        requestBuilder.addHeader("Content-Length", String.valueOf(encrypted.length()));
        requestBuilder.url(url);
        requestBuilder.method("POST", requestBody);
        Request request = requestBuilder.build();
        ResponseBody responseBody = httpClient.newCall(request).execute().body();
        return responseBody != null ? responseBody.string() : null;
    }

    /**
     * Returns true only for a decrypted reply whose "code" is 200, and false for a null response
     * or failed decryption. On success it replaces the server list from msg.vpn, then stores
     * settings from msg.sc and the optional country. A missing code, msg, sc or vpn throws
     * JSONException to the caller.
     */
    public static boolean handleResponse(
            Context context,
            SharedPreferences prefs,
            ApiConfig config,
            String response) throws JSONException {
        boolean success = false;
        String decrypted;
        if (response != null && (decrypted = AesCrypto.decrypt(response, config.aesKey, config.aesIv)) != null) {
            JSONObject root = new JSONObject(decrypted);
            if (root.getInt("code") == 200) {
                success = true;
                JSONObject msg = root.getJSONObject("msg");
                JSONObject settings = msg.getJSONObject("sc");
                JSONArray vpnServers = msg.getJSONArray("vpn");
                // Servers are stored before any settings are read, so the new list is kept even if
                // settings parsing stops early.
                ServerList.updateVipServers(context, vpnServers, prefs);
                if (settings != null) {
                    // Values read before a missing key are kept, the rest keep their defaults
                    String lifetime = String.valueOf(180);
                    int max = 300;
                    int minBuild = 0;
                    String playPackage = "";
                    String tipsMsg = null;
                    String settingsBaseUrl = null;
                    // Defaults to 2 only through the catch. For example, if "build" is missing,
                    // baseUrl, lifetime and max keep their parsed values, minBuild stays 0, pg
                    // stays "", msg stays null and the algorithm becomes 2.
                    int proxyAlgorithm;
                    try {
                        settingsBaseUrl = settings.getString("baseUrl");
                        lifetime = settings.getString("lifetime");
                        max = settings.getInt("max");
                        minBuild = settings.getInt("build");
                        playPackage = settings.getString("pg");
                        // An empty "pg" is stored as null, while a missing "pg" leaves the
                        // empty-string default.
                        if (playPackage.isEmpty()) {
                            playPackage = null;
                        }
                        String tips = settings.getString("msg");
                        if (!tips.isEmpty()) {
                            tipsMsg = tips;
                        }
                        proxyAlgorithm = settings.getInt("vp");
                    } catch (JSONException error) {
                        proxyAlgorithm = 2;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("lifetime", lifetime);
                    editor.putInt("max", max);
                    // With a null value, putString removes the key, so a missing "baseUrl" clears
                    // any previously stored one.
                    editor.putString("baseUrl", settingsBaseUrl);
                    editor.putInt("MIN_Build_VERSION", minBuild);
                    editor.putString("GOOGLE_PLAY_PACKAGE_NAME", playPackage);
                    editor.putString("TIPS_MSG", tipsMsg);
                    editor.putInt("PROXY_ALGORITHM", proxyAlgorithm);
                    editor.apply();
                }
                // "country" is optional: a missing key is swallowed and the editor is still
                // applied, so the stored country stays unchanged.
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    editor.putString("country", msg.getString("country"));
                } catch (Exception error) {
                } finally {
                    editor.apply();
                }
                return success;
            }
        }
        return success;
    }

    /**
     * Joins language and country with a hyphen, giving "en-US" for example; with no country set
     * the result ends in a bare hyphen, such as "en-".
     */
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
