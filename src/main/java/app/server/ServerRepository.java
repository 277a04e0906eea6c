/*
 * Each getInstance call makes a new wrapper, but every wrapper reads and writes the same
 * server_list prefs file under the key servers. Saving stores the array's JSON text with apply,
 * which writes to disk in the background; reading parses the text back into an array.
 */
package app.server;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/** Keeps the last server list that the account API returned, as a JSON array in private prefs. */
public final class ServerRepository {
    private final SharedPreferences store;

    private ServerRepository(Context context) {
        store = context.getApplicationContext().getSharedPreferences("server_list", Context.MODE_PRIVATE);
    }

    public static ServerRepository getInstance(Context context) {
        return new ServerRepository(context);
    }

    /** The saved array, or null when none is saved. */
    public JSONArray getServerArray() {
        try {
            String saved = store.getString("servers", null);
            return saved == null ? null : new JSONArray(saved);
        } catch (JSONException e) {
            // Saved text that no longer parses is treated the same as nothing saved.
            return null;
        }
    }

    public void saveServerArray(JSONArray servers) {
        store.edit().putString("servers", servers.toString()).apply();
    }
}
