/*
 * A broadcast triggers a copy of the saved server list, and a new background thread pings each
 * server in turn, skipping the automatic pick. Each result starts as UNREACHABLE and is replaced
 * by the rounded average only when ping reports the host reachable. Once every server is done, the
 * whole list is written as JSON in one preference edit, and only then is the finish broadcast
 * sent, so its listeners read the new values.
 */
package services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.util.ProxyUtils;
import app.server.Server;
import app.server.ServerList;

import com.google.gson.Gson;

import java.net.InetAddress;
import java.util.ArrayList;

import ping.PingResultList;
import ping.PingStats;

import util.AppPrefs;

/**
 * On SERVER_LIST_SET_ACTION pings each server of the new list off the main thread, stores the
 * results as "last_ping" and on the list's own servers, and announces them with PING_FINISHED_ACTION.
 */
public final class ServerListReceiver extends BroadcastReceiver {
    /**
     * Stored for a server that gives no answer, above every threshold that the readers use.
     */
    public static final int UNREACHABLE = 9999;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Ignores every other action this receiver may be registered for.
        if (!"SERVER_LIST_SET_ACTION".equals(intent.getAction())) {
            return;
        }
        // The application context outlives this call, so the thread below can keep using it after
        // onReceive has returned.
        final Context appContext = context.getApplicationContext();
        // Copied into a new list, so the loop walks its own snapshot even if the saved list
        // changes while pings run.
        final ArrayList<Server> servers = new ArrayList<Server>(ServerList.getServers(appContext, appContext.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE)));
        // Pinging blocks on the network and onReceive runs on the main thread, so the work moves
        // to a plain thread that nothing joins or cancels.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PingResultList list = new PingResultList();
                for (Server server : servers) {
                    // "0001" is the automatic pick, not a server of its own.
                    if ("0001".equals(server.getSid())) {
                        continue;
                    }
                    PingResultList.PingResult result = new PingResultList.PingResult();
                    result.sid = server.getSid();
                    // This default stays when the name lookup or the ping throws, or when the host
                    // gives no answer.
                    result.pingTime = UNREACHABLE;
                    try {
                        PingStats stats = ProxyUtils.ping(InetAddress.getByName(server.getIp()));
                        if (stats.reachable) {
                            // Rounded to the nearest ms, so an average of 41.6 becomes 42.
                            result.pingTime = Math.round(stats.averageMs);
                        }
                    } catch (Exception ignored) {
                    }
                    // The value is written to the snapshot's Server object as well as to the
                    // stored list.
                    server.setPingTime(result.pingTime);
                    list.results.add(result);
                }
                // apply() updates the in-memory prefs at once and writes to disk later, so a
                // reader woken by the broadcast below already sees the new JSON.
                AppPrefs.getPrefs().edit().putString("last_ping", new Gson().toJson(list)).apply();
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("PING_FINISHED_ACTION"));
            }
        }).start();
    }
}
