/*
 * Handles a tap on one server row. It looks up the row's server through the adapter and may refuse
 * it with a "server full" toast. Otherwise it saves the choice to preferences, updates the static
 * ServerList.selectedServer, and finishes the host activity with RESULT_OK and the server's
 * country code as the "flag" extra. It reads the adapter's weak activity reference and its
 * unlocked flag at tap time, so later changes to those adapter fields take effect on the next tap.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.flashsocket.vpn.wine.R;

import app.server.Server;
import app.server.ServerList;

import app.prefs.util.ProxyUtils;

import app.server.ServerSettings;

import support.ToastUtil;

import java.lang.ref.WeakReference;

public final class ItemClickListener implements View.OnClickListener {
    public final LocationAdapter.LocationHolder holder;
    public final LocationAdapter adapter;

    public ItemClickListener(LocationAdapter adapter, LocationAdapter.LocationHolder holder) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time because a recycled holder may now show another row;
        // getLocation turns an out-of-range position such as -1 into a fallback server instead of
        // throwing.
        int position = holder.getAdapterPosition();
        WeakReference<Activity> activityRef = adapter.activityRef;
        Server server = adapter.getLocation(position);
        try {
            // Rows whose country code is "default_flag" skip the capacity check entirely.
            if (!"default_flag".equals(server.getCountryCode())) {
                Context context = activityRef.get();
                // The full check runs only while the activity is still reachable and
                // checkCountryAndReset returns false, which is the same condition onBindViewHolder
                // uses to show the full label.
                if (context != null && !ProxyUtils.checkCountryAndReset(context.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE))) {
                    // Example: with a locked adapter, a count of 246 shows the toast and returns
                    // without selecting anything, while 245 passes.
                    if (!adapter.unlocked && server.getCount() > 245) {
                        ToastUtil.show(R.string.this_server_is_full);
                        return;
                    }
                }
            }
        } catch (Exception ignore) {

        }

        Intent intent = new Intent();
        intent.putExtra("flag", server.getCountryCode());
        ServerSettings.saveSelectedServer(activityRef.get().getApplicationContext().getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE), server);
        // Sid "0001" clears the static selection to null rather than storing the server, even
        // though the preference above still records it.
        if (server.getSid().equals("0001")) {
            ServerList.selectedServer = null;
        } else {
            ServerList.selectedServer = server;
        }
        activityRef.get().setResult(Activity.RESULT_OK, intent);
        activityRef.get().finish();
    }

}
