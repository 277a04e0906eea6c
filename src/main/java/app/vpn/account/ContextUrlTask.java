/*
 * Background task that logs a user in through AccountApi. It tries a fixed base URL first and, if
 * login reports failure, makes one more attempt against a server taken from apiConfig. The second
 * attempt's result is ignored and the task always returns null, so the caller learns nothing from
 * the return value.
 */
package app.vpn.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.flashsocket.vpn.wine.utils.Utils;

import task.ContextTask;

public final class ContextUrlTask extends ContextTask {
    public final SharedPreferences prefs;
    public final String username;
    public final ApiConfig apiConfig;
    public final AccountApi accountApi;

    /**
     * context is handed to ContextTask, and doInBackground reads it from there.
     */
    public ContextUrlTask(AccountApi accountApi, Context context, SharedPreferences prefs, String username, ApiConfig apiConfig) {
        super(context);
        this.prefs = prefs;
        this.username = username;
        this.apiConfig = apiConfig;
        this.accountApi = accountApi;
    }

    @Override
    public final Long doInBackground(Void... voids) {
        if (!accountApi.login(prefs, context, username, "http://203.0.113.10", apiConfig)) {
            // Retry with a random server, or the saved base URL if that entry is empty
            String currentChosenBaseUrl = apiConfig.servers[Utils.randomInt(0,apiConfig.servers.length - 1)];
            if (currentChosenBaseUrl==null){
                // The saved baseUrl has the same fixed URL as its default, so with nothing saved,
                // the retry repeats the first attempt's URL.
                currentChosenBaseUrl = prefs.getString("baseUrl", "http://203.0.113.10");
            }
            accountApi.login(prefs, context, username, currentChosenBaseUrl, apiConfig);
        }
        return null;
    }
}
