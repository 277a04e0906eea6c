/*
 * Background task that registers through AccountApi. It tries a fixed base URL first and, if
 * registration reports failure, makes one more attempt against a server from apiConfig. At most
 * two attempts are made, the second result is ignored, and the task always returns null.
 */
package app.vpn.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.flashsocket.vpn.wine.utils.Utils;

public final class UrlTask extends AsyncTask<Void, Object, Object> {
    public final Context context;
    public final SharedPreferences prefs;
    public final ApiConfig apiConfig;
    public final AccountApi accountApi;

    public UrlTask(AccountApi accountApi, Context context, SharedPreferences prefs, ApiConfig apiConfig) {
        this.context = context;
        this.prefs = prefs;
        this.apiConfig = apiConfig;
        this.accountApi = accountApi;
    }

    @Override
    public final Object doInBackground(Void[] voids) {
        if (!accountApi.register(context, prefs, apiConfig, "http://203.0.113.10")) {
            // Retry with a random server, or the saved base URL if that entry is empty
            String currentChosenBaseUrl = apiConfig.servers[Utils.randomInt(0,apiConfig.servers.length - 1)];
            if (currentChosenBaseUrl==null){
                // With no saved baseUrl, the default is the same URL the first attempt used.
                currentChosenBaseUrl = prefs.getString("baseUrl", "http://203.0.113.10");
            }
            accountApi.register(context, prefs, apiConfig, currentChosenBaseUrl);
        }
        return null;
    }
}
