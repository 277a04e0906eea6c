/*
 * Shows the server list and refreshes it on demand. initView loads the servers from
 * "VPNSelfPrefs", binds them to a LocationAdapter and copies ping times from the stored
 * "last_ping" JSON. It also registers a local receiver that re-checks the unlocked state when
 * "PING_FINISHED_ACTION" arrives; onDestroy unregisters it. A refresh, from the menu item after a
 * 1800 ms debounce, registers or logs in on a background task and posts the success or failure
 * runnable to the UI thread. updateFullState decides from server counts whether the adapter is
 * marked unlocked.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import actions.PostedTask;

import app.vpn.account.AccountApi;
import app.vpn.account.ApiConfig;

import app.prefs.util.ProxyUtils;

import app.server.Server;
import app.server.ServerList;

import app.vpn.ui.ConnectionPanel;

import task.ContextTask;

import com.flashsocket.vpn.wine.utils.Utils;
import com.google.gson.Gson;
import com.teldadex.proxy.free.vpn.dailyvpn.DailyBaseActivity;
import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.adapter.LocationAdapter;

import handlers.RefreshFailedRunnable;
import handlers.RefreshListener;

import ping.PingResultList;

import java.util.ArrayList;

import support.ToastUtil;

import util.AppHolder;
import util.NetworkUtil;

public class LocationActivity extends DailyBaseActivity {

    /**
     * Static, so the debounce time is kept across instances of this screen.
     */
    public static long lastClickTime = 0;

    public static final int successCode = 0;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    /**
     * A raw list that holds Server objects; code here casts its elements to Server.
     */
    public ArrayList locations = new ArrayList();
    public LocationAdapter adapter;
    public SharedPreferences prefs;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public final void initView() {
        prefs = getApplicationContext().getSharedPreferences("VPNSelfPrefs", MODE_PRIVATE);
        locations = ServerList.getServers(getApplicationContext(), prefs);

        recyclerView = findViewById(R.id.location_recycler_view);
        swipeRefresh = findViewById(R.id.location_swipe_refresh);

        swipeRefresh.setColorSchemeResources(R.color.location_refresh_color);
        swipeRefresh.setBackgroundColor(Color.parseColor("#fafafa"));
        // The refresh listener gets this activity, which keeps swipe handling apart from the menu
        // path.
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        // This layout manager swallows IndexOutOfBoundsException during layout, so a list that
        // changes while it is being laid out does not crash the screen.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(LocationActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new LocationAdapter(locations, LocationActivity.this);
        adapter.defaultFlag = R.drawable.country_unknown;
        adapter.selectedBackground = R.color.location_selected_color;

        recyclerView.setAdapter(adapter);

        // Passing true lets the adapter redraw at once if the list turns out to be unlocked.
        updateFullState(true);

        // apply the last stored ping results to the server list
        Application application = AppHolder.application;
        // Falls back to the current application and caches it in AppHolder when none is stored
        // yet.
        if (application == null) {
            application = AppHolder.currentApplication();
            AppHolder.setApplication(application);
        }
        final Context c = application.getApplicationContext();
        String lastPingJson = PreferenceManager.getDefaultSharedPreferences(c)
                .getString("last_ping", "");
        if (!lastPingJson.equals("")) {
            try {
                // Each server takes the ping time of every result with the same sid, so when sids
                // repeat the last match wins. Malformed JSON or a null results list throws, the
                // exception is ignored, and the list keeps its current times.
                ArrayList<PingResultList.PingResult> results = new Gson().fromJson(lastPingJson, PingResultList.class).results;
                for (Server server : (ArrayList<Server>) locations) {
                    for (PingResultList.PingResult result : results) {
                        if (server.getSid().equals(result.sid)) {
                            server.setPingTime(result.pingTime);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("PING_FINISHED_ACTION");
        // Registered on the local broadcast manager only; it must be unregistered with the same
        // instance, which onDestroy does.
        LocalBroadcastManager.getInstance(this).registerReceiver(pingReceiver, filter);
    }

    public final BroadcastReceiver pingReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("PING_FINISHED_ACTION".equals(intent.getAction())) {
                // Passing false updates the unlocked flag without its own redraw, because the next
                // line redraws anyway.
                updateFullState(false);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public final void initData() {

    }

    /**
     * Marks the adapter as unlocked when every server after the first has a count above 245.
     */
    public final void updateFullState(boolean update) {
        try {
            int fullCount = 0;
            for (int i = 1; i < locations.size(); i++) {
                if (((Server) locations.get(i)).getCount() > 245) {
                    fullCount++;
                }
            }
            boolean unlocked = fullCount == locations.size() - 1;
            this.adapter.unlocked = unlocked;
            if (unlocked && update)
                this.adapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }

    }

    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    public final void refreshLocations() {
        // Without a network, a toast is shown and the spinner is stopped after 1000 ms, because a
        // swipe may already have started it.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.internet_not_connected);
            swipeRefresh.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 1000);
            return;
        }

        swipeRefresh.setRefreshing(true);

        // Read once on the UI thread; the task below captures this value. A null value selects
        // registration, anything else selects login.
        String userName = prefs.getString("USER_NAME", null);

        // registers a new account, or logs in the stored user, against the default and then a random server
        class PingTask extends ContextTask {
            PingTask(Context ctx) { super(ctx); }

            @Override
            public final Long doInBackground(Void... args) {

                AccountApi api = new AccountApi();
                ApiConfig config = ProxyUtils.buildConfig();

                final boolean ok;

                if (userName == null) {
                    // ---- REGISTER ----
                    if (api.register(context, prefs, config, "http://203.0.113.10")) {
                        ok = true;
                    } else {
                        String baseUrl = config.servers[Utils.randomInt(0, config.servers.length - 1)];
                        if (baseUrl == null) {
                            baseUrl = prefs.getString("baseUrl", "http://203.0.113.10");
                        }
                        ok = api.register(context, prefs, config, baseUrl);
                    }
                } else {
                    // ---- LOGIN ----
                    if (api.login(prefs, context, userName, "http://203.0.113.10", config)) {
                        ok = true;
                    } else {
                        String baseUrl = config.servers[Utils.randomInt(0, config.servers.length - 1)];
                        if (baseUrl == null) {
                            baseUrl = prefs.getString("baseUrl", "http://203.0.113.10");
                        }
                        ok = api.login(prefs, context, userName, baseUrl, config);
                    }
                }

                // On failure it posts RefreshFailedRunnable(0) and returns 1. On success it posts
                // PostedTask for this activity with 10 and returns 0. onPostExecute does not read
                // the returned status.
                if (!ok) {
                    runOnUiThread(new RefreshFailedRunnable(0));
                    return 1L;
                }

                runOnUiThread(new PostedTask(LocationActivity.this, 10));
                return 0L;
            }

            @Override
            public final void onPostExecute(Long status) {
                super.onPostExecute(status);
                swipeRefresh.setRefreshing(false);
                // The unlocked state is re-checked only while the connection panel reports
                // CONNECTED, and never with an immediate redraw.
                if (ConnectionPanel.connectionStatus == ConnectionPanel.ConnectionStatus.CONNECTED) {
                    updateFullState(false);
                }
            }
        }

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them.
        new PingTask(LocationActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_location_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pingReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.location_refresh) {
            // lastClickTime is updated even for ignored taps, so steady tapping keeps being
            // ignored. Example: taps at 0, 1000, 2000 and 3900 ms run only at 0 and 3900, because
            // each tap is measured against the one before it. The tap is consumed either way.
            long now = System.currentTimeMillis();
            // ignore refresh taps that come too soon after the previous one
            boolean tooSoon = now - LocationActivity.lastClickTime < 1800L;
            LocationActivity.lastClickTime = now;
            if (!tooSoon) {
                refreshLocations();
            }
            return true;
        }

        // Home finishes the screen but still falls through to the parent handler.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
