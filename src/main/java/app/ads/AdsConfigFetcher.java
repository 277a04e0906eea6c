/*
 * Fetches the ad configuration over HTTP, decrypts it and caches it. The constructor first loads
 * whatever config is already stored. It then builds one OkHttp client with 10-second timeouts that
 * every postEncrypted call shares, forcing TLS 1.2 sockets below API 22. fetchConfig posts an
 * encrypted payload to the primary URL and falls back to the default URL. It decrypts the reply
 * and, when the reply's code is 200, hands the data object to AdsConfig.parseConfig before saving
 * it encrypted in shared preferences.
 */
package app.ads;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import adconfig.AdsRequestInfo;

import app.ads2.AdsConfig;
import app.ads2.AesCrypto;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the ad configuration through encrypted POSTs and caches it.
 */
public abstract class AdsConfigFetcher extends AdsConfig {
    public final MediaType octetStreamType;
    public final OkHttpClient httpClient;

    public AdsConfigFetcher(Context context) {
        // context and assetFileName are inherited fields. The asset name is what fetchConfig
        // reloads from when parsing or caching a fetched config fails.
        this.context = context;
        this.assetFileName = "release.ads.json";
        AdsConfig.loadConfig(context);
        MediaType mediaType = null;
        try {
            mediaType = MediaType.parse("application/octet-stream");
        }  catch (IllegalArgumentException e) {
            // an invalid media type leaves it null
        }
        this.octetStreamType = mediaType;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS);
        // Enable TLS12
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On these older versions the wrapper factory limits each socket to TLSv1.2. The spec
            // list admits modern TLS pinned to 1.2, compatible TLS and plain http. If any step
            // throws, the builder keeps its defaults.
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                builder.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                // ignored
            }
        }
        this.httpClient = builder.build();
    }

    // Encrypts the payload, POSTs it and returns the response body of an HTTP 200 reply, else null.
    public final String postEncrypted(String url, String payload, String iv, String key) throws IOException {
        // A null cipher skips the request and returns null. Network failures from execute are
        // thrown as IOException instead.
        String cipher = AesCrypto.encrypt(payload, key, iv);
        if (cipher != null) {
            RequestBody body = RequestBody.create(this.octetStreamType, cipher);
            Request.Builder builder = new Request.Builder();
            builder.addHeader("Content-Type", "application/octet-stream");
            builder.addHeader("Content-Length", String.valueOf(cipher.length()));
            builder.url(url);
            builder.method("POST", body);
            Request request = builder.build();

            Response response = this.httpClient.newCall(request).execute();

            ResponseBody responseBody = response.body();

            // Any other status, or a missing body, closes the response and returns null.
            // fetchConfig reads that null as a cue to try the default URL.
            if (responseBody != null && response.code() == 200) {
                return responseBody.string();
            }
            response.close();
        }
        return null;
    }

    public final void fetchConfig(final AdsRequestInfo info) throws IOException, JSONException {
        long ts = new Date().getTime();

        String payload =
                "{" +
                "\"name\": \"" + info.sid + "\", " +
                "\"ts\": \"" + ts + "\", " +
                "\"av\": \"" + "2.7.0" + "\", " +
                " \"inf\": \"" + info.advertId + "\", " +
                "\"pn\": \"" + info.bid + "\"}";

        // apiKey goes in as the iv and apiSecret as the key, the same pair decrypt uses below.
        // Only a null result triggers the fallback: an IOException from the first attempt
        // propagates and skips defaultUrl. A second null ends the fetch and leaves the stored
        // config as it was.
        String cipherText = postEncrypted(info.url, payload, info.apiKey, info.apiSecret);
        if (cipherText == null) {
            cipherText = postEncrypted(info.defaultUrl, payload, info.apiKey, info.apiSecret);
            if (cipherText == null) {
                return;
            }
        }

        String content = AesCrypto.decrypt(cipherText, info.apiSecret, info.apiKey);
        if (content != null) {
            JSONObject reply = new JSONObject(content);
            // getInt throws JSONException when code is missing. Any code other than 200 leaves the
            // cached config untouched.
            int code = reply.getInt("code");
            if (code == 200) {
                JSONObject configJson = reply.getJSONObject("data");

                try {
                    // Parsing comes before caching, so a config that makes parseConfig throw is
                    // never stored. Any exception in this block reloads the bundled asset instead.
                    AdsConfig.parseConfig(configJson);
                    // Written with the pair that AdsConfig.loadConfig decrypts it with.
                    String encryptedConfig = AesCrypto.encrypt(configJson.toString(), "IV_PLACEHOLDER16", "KEY_PLACEHOLDER_");
                    context.getSharedPreferences("ads_config_data", Context.MODE_PRIVATE).edit().putString(
                            "W2C5R8",
                            encryptedConfig
                    ).apply();
                } catch (Exception err) {
                    err.toString();
                    AdsConfig.loadFromAssets(context, assetFileName);
                }
            }
        }
    }

}
