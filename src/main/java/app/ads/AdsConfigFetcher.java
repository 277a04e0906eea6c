package app.ads;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;

import app.ads2.AdsConfig;
import app.ads2.AesCrypto;

import okhttp3.a0_2;
import okhttp3.c0_2;
import okhttp3.h_2;
import okhttp3.r_2;
import okhttp3.s_2;
import okhttp3.v_2;
import okhttp3.w_2;
import okhttp3.x_2;
import okhttp3.y_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the ad configuration through encrypted POSTs and caches it; fetchConfig casts this to
 * AdsConfigManager, the only subclass here.
 */
public abstract class AdsConfigFetcher extends AdsConfig {
    public final r_2 jsonMediaType;
    public final s_2 httpClient;

    public AdsConfigFetcher(Context context) {
        this.context = context;
        this.assetName = "release.ads.json";
        // Loads the configuration before any fetch is made.
        AdsConfig.loadConfig(context);
        r_2 mediaType = null;
        try {
            mediaType = r_2.a("application/octet-stream");
        }  catch (IllegalArgumentException e) {
            // an invalid media type leaves it null
        }
        // Stays null when the media type string is rejected; postEncrypted passes it to the body
        // builder as is.
        this.jsonMediaType = mediaType;
        s_2 client = new s_2();
        s_2.b builder = new s_2.b(client);
        builder.u = s3.c_2.d(10L);
        builder.w = s3.c_2.d(10L);
        builder.v = s3.c_2.d(10L);
        // Enable TLS12
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Below API 22, TLS 1.2 is set up by hand. Any failure here is swallowed, and the
            // client is built from the builder with the settings it already has.
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                builder.a(new Tls12SocketFactory(sc.getSocketFactory()));
                h_2.a_2 specBuilder = new h_2.a_2(h_2.e);
                specBuilder.d(c0_2.TLS_1_2);
                h_2 cs = new h_2(specBuilder);

                // The TLS 1.2 spec is listed first, ahead of the two preset specs.
                List<h_2> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(h_2.f);
                specs.add(h_2.g);
                builder.c = s3.c_2.m(specs);
            } catch (Exception exc) {
                // ignored
            }
        }
        this.httpClient = new s_2(builder);
    }

    // Encrypts the payload, POSTs it and returns the response body of an HTTP 200 reply, else null.
    public final String postEncrypted(String host, String context, String iv, String key) throws IOException {
        String cipher = AesCrypto.encrypt(context, key, iv);
        if (cipher != null) {
            x_2 body = x_2.a(this.jsonMediaType, cipher);
            w_2.a_2 builder = new w_2.a_2();
            builder.c.a("Content-Type", "application/octet-stream");
            // Content-Length is the character count of the ciphertext string.
            builder.c.a("Content-Length", String.valueOf(cipher.length()));
            builder.d(host);
            builder.b("POST", body);
            w_2 request = builder.a();

            s_2 okHttpClient = this.httpClient;
            y_2 response = v_2.e(okHttpClient, request).c();

            a0_2 resCtx = response.g;

            // Any status other than 200, or a missing body, gives null, and fetchConfig then tries
            // the backup URL.
            if (resCtx != null && response.c == 200) {
                return resCtx.l();
            }
        }
        return null;
    }

    public final void fetchConfig(final ConfigRequest info) throws IOException, JSONException {

        String domain = info.primaryUrl;


        Date date = new Date();
        long ts = date.getTime();

        // ts is the current time in milliseconds since the epoch; every field is sent as a JSON
        // string.
        String context =
                "{" +
                "\"name\": \"" + info.name + "\", " +
                "\"ts\": \"" + ts + "\", " +
                "\"av\": \"" + "2.7.0" + "\", " +
                " \"inf\": \"" + info.extraInfo + "\", " +
                "\"pn\": \"" + info.packageName + "\"}";

        // The backup URL is tried only when the primary call returns null; an IOException from the
        // primary propagates before the backup is tried.
        String cipherText = postEncrypted(domain, context, info.iv, info.key);
        if (cipherText == null) {
            cipherText = postEncrypted(info.backupUrl, context, info.iv, info.key);
            if (cipherText == null) {
                return;
            }
        }

        // A null from decrypt ends the fetch silently, as does any reply code other than 200.
        String content = AesCrypto.decrypt(cipherText, info.key, info.iv);
        if (content != null) {
            JSONObject res = new JSONObject(content);
            int code = res.getInt("code");
            if (code == 200) {
                // A missing or non-object "data" throws JSONException out of fetchConfig, outside
                // the asset fallback below.
                JSONObject secret = res.getJSONObject("data");

                // Throws ClassCastException unless this is an AdsConfigManager.
                AdsConfigManager mgr = (AdsConfigManager) this;
                Context context1 = mgr.context2;
                try {
                    // Parsing comes first; the data is cached only if it parses. On a parse error
                    // nothing is written and the asset config is loaded instead.
                    AdsConfig.parseConfig(secret);
                    String MusicInfo_SONG_FILE_NAME = AesCrypto.encrypt(secret.toString(), "REPLACE_WITH_KEY", "REPLACE_WITH_IV_");
                    context1.getSharedPreferences("ads_config_data", 0).edit().putString(
                            "W2C5R8",
                            MusicInfo_SONG_FILE_NAME
                    ).apply();
                } catch (JSONException err) {
                    err.toString();
                    AdsConfig.loadFromAssets(context1, mgr.packageName);
                }
            }
        }
    }

}
