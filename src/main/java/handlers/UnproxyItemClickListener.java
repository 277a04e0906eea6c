/*
 * Taps in both grids end in move. It shifts one AppInfo between the shared lists held by
 * ProxyFilterActivity, then saves the not-proxied set and updates the screen.
 */
package handlers;

import android.view.View;
import android.widget.AdapterView;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.ProxyFilterActivity;

import java.util.List;

import model.AppInfo;
import util.AppPrefs;

/** A tap in the not-proxied grid moves the app back into the VPN. */
public final class UnproxyItemClickListener implements AdapterView.OnItemClickListener {
    public final ProxyFilterActivity activity;

    public UnproxyItemClickListener(ProxyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        move(activity, ProxyFilterActivity.unproxyAppsRef.get(), ProxyFilterActivity.proxyAppsRef.get(), position);
    }

    /** Moves one app between the lists, saves the not-proxied packages, refreshes counters and grids. */
    static void move(ProxyFilterActivity activity, List<AppInfo> from, List<AppInfo> to, int position) {
        // Once the cache is cleared, the tap does nothing.
        if (ProxyFilterActivity.isCacheCleared()) {
            return;
        }
        // remove returns the moved entry, which is appended to the end of the target list.
        to.add(from.remove(position));
        // Each not-proxied package is followed by a comma, so two apps save as "a.b,c.d," with a
        // trailing comma.
        StringBuilder unproxied = new StringBuilder();
        for (AppInfo app : ProxyFilterActivity.unproxyAppsRef.get()) {
            unproxied.append(app.getPackageName()).append(',');
        }
        AppPrefs.getPrefs().edit().putString("FILTER_NEW_APP_PROXY", unproxied.toString()).apply();
        ProxyFilterActivity.saveAppCounts();
        activity.sortAndRefresh();
        activity.updateCounters();
    }
}
