/*
 * Forwards each pull-to-refresh gesture to the activity's refreshLocations, which does the reload;
 * the listener keeps no state besides the activity.
 */
package handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.LocationActivity;

/** Pull to refresh on the server list reloads it. */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final LocationActivity activity;

    public RefreshListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshLocations();
    }
}
