/*
 * Keeps the app's server lists in static state. One is a cache of regular servers loaded from
 * ServerRepository; the other is a VIP list pushed in by updateVipServers, and useVipList chooses
 * which one getServers hands out. Both loaders clear their list under the write lock and fill it
 * through parseServers. parseServers also records the previously chosen server and puts a
 * synthetic "Auto Select" entry at index 0. updateVipServers also saves the array to the
 * repository, then announces the change by local broadcast and to registered listeners.
 */
package app.server;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flashsocket.vpn.wine.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerList {
    public static final ReentrantReadWriteLock.ReadLock readLock;
    public static final ReentrantReadWriteLock.WriteLock writeLock;
    public static final String[] serverHosts = {"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4"};
    /**
     * Called back by updateVipServers after each VIP list update.
     */
    public static final HashSet<ServerListListener> listeners = new HashSet<>();
    /**
     * Index that pickRoundRobin used last time, kept so the next call does not repeat it.
     */
    public static int rotationIndex = 0;
    /**
     * Set by parseServers to the entry whose sid matches the stored selection, or null when the
     * stored sid is the auto-select "0001".
     */
    public static Server selectedServer = null;
    public static volatile ArrayList serverListCache = new ArrayList();
    public static volatile ArrayList vipServerList = new ArrayList();
    /**
     * Turned on by updateVipServers; getServers turns it off whenever it rebuilds the regular
     * cache.
     */
    public static boolean useVipList = false;

    public interface ServerListListener {
        void onServerListChanged();
    }

    static {
        // Both locks come from one lock. getServers rebuilds and updateVipServers writes under the
        // write lock, so each list is cleared and refilled by one caller at a time.
        ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
        readLock = reentrantReadWriteLock.readLock();
        writeLock = reentrantReadWriteLock.writeLock();
    }

    /**
     * Builds the auto-select entry on a host from serverHosts, with sid "0001" and code
     * "default_flag", which parseServers and saveSelectedServer both treat as the auto choice.
     */
    public static Server createAutoServer() {
        Server s = new Server();
        int index = Utils.randomInt(0, 3);
        s.setIp(serverHosts[index]);
        s.setCityName("Faster server");
        s.setCountryCode("default_flag");
        s.setCountryName("Auto Select");
        s.setSid("0001");
        s.setCount(0);
        s.setVip(false);
        s.setPort(443);
        return s;

    }

    // Picks one of the first few servers, avoiding the one picked last time
    public static Server pickRoundRobin(List<Server> servers) {
        Server source = null;

        if (servers != null && servers.size() > 2) {
            // Draws an index from 1 up to a bound of min(size, 4) - 1, so only the first few
            // entries are candidates.
            int i = Utils.randomInt(1, Math.min(servers.size(), 4) - 1);
            // If the draw repeats the previous index, it moves to 2 when it was 1 and otherwise
            // steps down by one; for example, a previous 2 and a draw of 2 give 1.
            if (i != ServerList.rotationIndex) {
                ServerList.rotationIndex = i;
            } else if (i == 1) {
                ServerList.rotationIndex = 2;
            } else {
                ServerList.rotationIndex = i - 1;
            }

            try {
                source = servers.get(ServerList.rotationIndex);
            } catch (IndexOutOfBoundsException e) {
                // Falls back to index 1, which exists because size is above 2.
                if (servers.size() > 2) {
                    source = servers.get(1);
                }
            }
        }

        // A null list or one with two or fewer entries gets a fresh auto entry on a fixed host
        // instead of a copy.
        if (source == null) {
            return ServerList.createAutoServer();
        } else {
            // Returns a relabeled copy so the source entry in the list keeps its own name, sid and
            // count; only ip and port carry over.
            Server copy = new Server();
            copy.setIp(source.getIp());
            copy.setCityName("Faster server");
            copy.setCountryCode("default_flag");
            copy.setCountryName("Auto Select");
            copy.setSid("0001");
            copy.setCount(0);
            copy.setVip(false);
            copy.setPort(source.getPort());
            return copy;
        }


    }

    public static ArrayList getServers(Context context, SharedPreferences sharedPrefs){
        // If the VIP flag is on but the VIP list is empty, both checks fail, since the second
        // requires the flag to be off. The method then rebuilds the regular cache and clears the
        // flag.
        if (vipServerList != null && vipServerList.size() > 0 && useVipList) {
            return vipServerList;
        }
        if (serverListCache != null && serverListCache.size() > 0 && !useVipList) {
            return serverListCache;
        }
        writeLock.lock();
        try {
            serverListCache.clear();
            JSONArray serverArray = ServerRepository.getInstance(context).getServerArray();
            parseServers(serverListCache, serverArray, sharedPrefs);
            useVipList = false;
            ArrayList arrayList = serverListCache;
            // The lock is released on both the return path and the error path, so a failure while
            // parsing does not leave later writers blocked.
            writeLock.unlock();
            return arrayList;
        } catch (Throwable th) {
            writeLock.unlock();
            throw th;
        }

    }

    /**
     * Appends to servers and, as a side effect, sets selectedServer. An entry missing any required
     * key is skipped whole; a missing "p" gives port 500, and "st" of 1 means VIP.
     */
    public static void parseServers(List servers, JSONArray serverArray, SharedPreferences sharedPrefs) {

        if (serverArray == null) {
            return;
        }
        // Defaults to "0001", the auto entry's sid, so with nothing saved selectedServer ends as
        // null.
        String selectedServerSid = sharedPrefs.getString("SelectedServerSid", "0001");
        for (int i = 0; i < serverArray.length(); i++) {
            try {
                JSONObject serverObj = serverArray.getJSONObject(i);
                Server server = new Server();
                server.setIp(serverObj.getString("ip"));
                server.setCityName(serverObj.getString("ci"));
                server.setCountryCode(serverObj.getString("co"));
                server.setCountryName(serverObj.getString("con"));
                server.setSid(serverObj.getString("sid"));
                server.setCount(serverObj.getInt("c"));
                server.setVip(serverObj.getInt("st") == 1);
                try {
                    server.setPort(serverObj.getInt("p"));
                } catch (JSONException e) {
                    server.setPort(500);
                }
                servers.add(server);
                // With duplicate sids, the last matching entry wins.
                if (selectedServerSid.equals(server.getSid())) {
                    selectedServer = server;
                }
            } catch (JSONException je) {
                // malformed entries are skipped
            }
        }
        if (selectedServerSid.equals("0001")) {
            selectedServer = null;
        }
        try {
            // If sorting fails, the error is ignored and the list keeps its parse order.
            Collections.sort(servers);
        } catch (Exception e2) {

        }
        // The auto entry is picked from the sorted list before insertion and then placed first. An
        // empty array still yields a one-entry list holding a fresh auto server, but a null array
        // adds nothing.
        servers.add(0, pickRoundRobin(servers));
    }

    public static void updateVipServers(Context context, JSONArray serverArray, SharedPreferences sharedPrefs) {
        writeLock.lock();
        try {
            vipServerList.clear();
            ServerRepository.getInstance(context).saveServerArray(serverArray);
            parseServers(vipServerList, serverArray, sharedPrefs);
            useVipList = true;
        } catch (Throwable th) {
            writeLock.unlock();
            throw th;
        }
        writeLock.unlock();
        // The broadcast and listener callbacks run after the lock is released. An exception from
        // one listener stops the remaining ones from being called.
        Intent intent = new Intent("SERVER_LIST_SET_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        try {
            Iterator<ServerListListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onServerListChanged();
            }
        } catch (Exception e) {

        }
    }


}
