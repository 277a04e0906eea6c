// Stand-in for the ad part of the app's backend (the servers behind 203.0.113.x are not reachable):
// the ad-config request (/d/a/v7/ac) and the ad-event upload (/d/a/v7/ar), both AES-encrypted with
// the app's own helpers and ProxyUtils.buildConfig's pair. The backend stand-in server routes these
// two paths here.
package backend;

import app.ads2.AesCrypto;
import app.prefs.util.ProxyUtils;
import app.vpn.account.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AdBackend {
    public static final String CONFIG_PATH = "/d/a/v7/ac";
    public static final String REPORT_PATH = "/d/a/v7/ar";

    // The remote ad configuration this backend hands out (release.ads.json's form).
    public static String adConfig = "{\"places\":{"
            + "\"s\":{\"id\":\"remote-splash-unit\",\"fresh_id\":\"remote-splash-fresh\",\"f\":0},"
            + "\"c\":{\"ids\":[\"connect_a\",\"connect_b\"],\"r\":0},"
            + "\"n\":{\"id\":\"remote-native-unit\",\"f\":1}},"
            + "\"ids\":{\"connect_a\":{\"id\":\"remote-unit-a\",\"fresh_id\":\"remote-fresh-a\"},"
            + "\"connect_b\":{\"id\":\"remote-unit-b\",\"fresh_id\":\"remote-fresh-b\"}}}";

    // Every decrypted ad-config request and ad-event upload received, oldest first.
    public static final List<JSONObject> configRequests = new ArrayList<>();
    public static final List<JSONObject> reports = new ArrayList<>();

    /**
     * Answers the two ad paths with the encrypted reply body; null for any other path. A body that
     * does not decrypt gets code 400.
     */
    public static synchronized String handle(String path, String body) throws Exception {
        boolean config = CONFIG_PATH.equals(path);
        if (!config && !REPORT_PATH.equals(path)) {
            return null;
        }
        ApiConfig keys = ProxyUtils.buildConfig();
        String plain = AesCrypto.decrypt(body, keys.aesKey, keys.aesIv);
        JSONObject reply = new JSONObject();
        if (plain == null) {
            reply.put("code", 400);
        } else if (config) {
            configRequests.add(new JSONObject(plain));
            reply.put("code", 200).put("data", new JSONObject(adConfig));
        } else {
            reports.add(new JSONObject(plain));
            reply.put("code", 200);
        }
        return AesCrypto.encrypt(reply.toString(), keys.aesKey, keys.aesIv);
    }
}
