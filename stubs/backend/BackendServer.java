// Stand-in for the app's backend behind the fixed 203.0.113.x addresses: a small HTTP server on
// 127.0.0.1 that runs and tests reach through the JVM proxy setting (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=N). A proxy receives absolute-URI request lines, so it routes on the path part.
// Account requests (register, login) are AES-encrypted with the app's own helpers and
// ProxyUtils.buildConfig's pair; the reply carries the server list and settings of servers.json.
package backend;

import app.prefs.util.ProxyUtils;
import app.vpn.account.AesCrypto;
import app.vpn.account.ApiConfig;

import com.flashsocket.vpn.wine.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class BackendServer {
    public static final String REGISTER_PATH = "/d/a/v7/register";
    public static final String LOGIN_PATH = "/d/a/v7/login";
    // ConnectFailedHttpManager's report of a failed connection.
    public static final String CONNECT_FAILED_PATH = "/d/a/v7/cf";

    // The data file: {"country": .., "sc": {settings}, "vpn": [servers]}.
    public static String dataFile = "stubs/backend/servers.json";
    // Registered users: name -> password.
    public static final Map<String, String> users = new LinkedHashMap<>();
    // Every decrypted connect-failure report received, oldest first.
    public static final List<JSONObject> connectFailures = new ArrayList<>();
    // Account requests answered, as "path name code".
    public static final List<String> accountLog = new ArrayList<>();

    /** Answers the raw body sent to a path; null gives a 404. */
    public interface Handler {
        String handle(String path, String body) throws Exception;
    }

    // Path -> handler: each stand-in part adds its paths here.
    public static final Map<String, Handler> handlers = new HashMap<>();

    static {
        handlers.put(REGISTER_PATH, BackendServer::handle);
        handlers.put(LOGIN_PATH, BackendServer::handle);
        handlers.put(CONNECT_FAILED_PATH, BackendServer::handle);
        handlers.put(AdBackend.CONFIG_PATH, AdBackend::handle);
        handlers.put(AdBackend.REPORT_PATH, AdBackend::handle);
    }

    private static HttpServer server;

    /** Starts on 127.0.0.1:port (0 picks a free port), points the JVM's HTTP proxy at it, returns the port. */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::serve);
        server.start();
        int bound = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(bound));
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        users.clear();
        connectFailures.clear();
        accountLog.clear();
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in on 127.0.0.1:" + port);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            Handler handler = handlers.get(path);
            reply = handler == null ? null : handler.handle(path, body.toString("UTF-8"));
        } catch (Exception e) {
            reply = null;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The account and report paths; null for any other path. */
    public static synchronized String handle(String path, String body) throws Exception {
        boolean register = REGISTER_PATH.equals(path);
        if (!register && !LOGIN_PATH.equals(path) && !CONNECT_FAILED_PATH.equals(path)) {
            return null;
        }
        ApiConfig keys = ProxyUtils.buildConfig();
        String plain = AesCrypto.decrypt(body, keys.aesKey, keys.aesIv);
        JSONObject reply = new JSONObject().put("code", 400);
        if (plain != null && CONNECT_FAILED_PATH.equals(path)) {
            connectFailures.add(new JSONObject(plain));
            reply.put("code", 200);
        } else if (plain != null) {
            JSONObject request = new JSONObject(plain);
            String name = request.optString("name");
            String pwd = request.optString("pwd");
            // The password the app derives from the user name, and the request's signature.
            String expected = new StringBuilder(Utils.hash(name + "1898").substring(6, 15)).reverse().toString();
            String sign = Utils.hash(name + keys.signSalt + request.optString("ts"));
            if (name.isEmpty() || !expected.equals(pwd) || !sign.equals(request.optString("sign"))) {
                reply.put("code", 403);
            } else if (register || pwd.equals(users.get(name))) {
                users.put(name, pwd);
                JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
                reply.put("code", 200).put("msg", data);
            } else {
                reply.put("code", 401);
            }
            accountLog.add(path + " " + name + " " + reply.getInt("code"));
        }
        return AesCrypto.encrypt(reply.toString(), keys.aesKey, keys.aesIv);
    }
}
