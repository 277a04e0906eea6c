/*
 * Loads ad placement settings into one static map, which the load and show code reads by key.
 * loadConfig first tries an encrypted JSON string kept in preferences and falls back to a bundled
 * asset. Both paths go through parseConfig, which fills the map from a "places" block and an "ids"
 * block. An instance uses the same asset loader to refill the map on demand.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad settings live in the static map. An instance only supplies the context and asset name for the
 * getConfigValue fallback.
 */
public class AdsConfig {
    public static final HashMap values = new HashMap<>();
    public Context context;
    public String assetFileName;
    public static boolean loaded = false;
    public static final String freshPrefix = "fresh_";

    @SneakyThrows
    public static void parseConfig(JSONObject json) {
        JSONObject placesJson = json.getJSONObject("places");

        final JSONObject s1Json = placesJson.getJSONObject("s");
        final String s1 = s1Json.getString("id");
        final String s3 = s1Json.getString("fresh_id");
        final int s2 = s1Json.getInt("f");

        final JSONObject c4Json = placesJson.getJSONObject("c");
        final JSONArray layoutJson = c4Json.getJSONArray("ids");
        final String[] layout;
        if (layoutJson == null) {
            layout = null;
        } else {
            final int length = layoutJson.length();
            layout = new String[length];

            for (int i = 0; i < length; i++) {
                layout[i] = layoutJson.optString(i);
            }
        }

        final int c4 = c4Json.getInt("r");
        final JSONObject n1Json = placesJson.getJSONObject("n");
        final String n1 = n1Json.getString("id");
        final int n2 = n1Json.getInt("f");

        // The old values are only dropped once the whole "places" block has been read
        values.clear();
        values.put("s1", s1);
        values.put("s3", s3);
        // The numeric flags become booleans: s2 and n2 are true when their JSON value is 0, and c4
        // is true when r is 1.
        values.put("s2", s2 == 0);
        values.put("layout", layout);
        values.put("c4", c4 == 1);
        values.put("n1", n1);
        values.put("n2", n2 == 0);

        // Every layout id needs an entry under ids. Its id and fresh_id are stored under the id
        // itself and under the prefixed id, so layout id a1 yields keys a1 and fresh_a1.
        final JSONObject idsJson = json.getJSONObject("ids");
        for (String id : layout) {
            JSONObject idJson = idsJson.getJSONObject(id);
            values.put(id, idJson.getString("id"));
            final String freshId = idJson.getString("fresh_id");
            values.put(freshPrefix + id, freshId);
        }
    }

    /**
     * Runs at most once per process, because loaded is set on every path that returns normally.
     * AesCrypto.decrypt returns null on failure, so a stored value that is absent, fails to
     * decrypt or is not valid JSON all lead to the bundled asset.
     */
    public static void loadConfig(@NonNull final Context context) {
        if (loaded) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("ads_config_data",
                Context.MODE_PRIVATE);
        String encConfig = pref.getString("W2C5R8", null);
        String configValue = null;
        if (encConfig != null) {
            final String keyIv = "IV_PLACEHOLDER16";
            final String key = "KEY_PLACEHOLDER_";
            configValue = AesCrypto.decrypt(encConfig, keyIv, key);
        }
        if (configValue != null) {
            try {
                final JSONObject json = new JSONObject(configValue);
                parseConfig(json);
            } catch (final JSONException e) {
                loadFromAssets(context, "release.ads.json");
            }
        } else {
            loadFromAssets(context, "release.ads.json");
        }
        loaded = true;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and parses it as UTF-8 JSON. A
     * missing file or bad JSON surfaces to the caller as an unchecked RuntimeException.
     */
    public static void loadFromAssets(Context context, String assets) {
        try {
            InputStream inputStream = context.getAssets().open(assets);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String jsonStr = new String(buffer, "UTF-8");
            JSONObject json = new JSONObject(jsonStr);
            parseConfig(json);
        } catch (final IOException | JSONException e) {
            throw new RuntimeException("init ads config error, check ads config in assert folder");
        }
    }

    public final Object getConfigValue(final String key) {
        // A null entry reloads assetFileName, which clears and refills the map. The key can still be
        // null afterwards.
        if (values.get(key) == null) {
            loadFromAssets(context, assetFileName);
        }
        return values.get(key);
    }
}
