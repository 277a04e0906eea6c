// Stand-in for the connect-failure report of the app's backend (the servers behind 203.0.113.x are
// not reachable): /d/a/v7/cf, AES-encrypted with the app's own helper and ProxyUtils.buildConfig's
// pair. The backend stand-in server routes this path here.
package backend;

import app.prefs.util.ProxyUtils;
import app.vpn.account.AesCrypto;
import app.vpn.account.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ConnectFailedBackend {
    public static final String PATH = "/d/a/v7/cf";

    // Every decrypted report received (name, ip, ts), oldest first.
    public static final List<JSONObject> reports = new ArrayList<>();

    /**
     * Records a report and answers with the encrypted reply body; null for any other path. A body
     * that does not decrypt gets code 400.
     */
    public static synchronized String handle(String path, String body) throws Exception {
        if (!PATH.equals(path)) {
            return null;
        }
        ApiConfig keys = ProxyUtils.buildConfig();
        String plain = AesCrypto.decrypt(body, keys.aesKey, keys.aesIv);
        JSONObject reply = new JSONObject();
        if (plain == null) {
            reply.put("code", 400);
        } else {
            reports.add(new JSONObject(plain));
            reply.put("code", 200);
        }
        return AesCrypto.encrypt(reply.toString(), keys.aesKey, keys.aesIv);
    }
}
