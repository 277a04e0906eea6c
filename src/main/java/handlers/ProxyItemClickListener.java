/*
 * Handles taps in the proxied grid by passing the tapped position to
 * UnproxyItemClickListener.move, with the proxied list as source and the not-proxied list as
 * target.
 */
package handlers;

import android.view.View;
import android.widget.AdapterView;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.ProxyFilterActivity;

/** A tap in the proxied grid moves the app out of the VPN. */
public final class ProxyItemClickListener implements AdapterView.OnItemClickListener {
    public final ProxyFilterActivity activity;

    public ProxyItemClickListener(ProxyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is used directly as the index into the source list, so the grid and
        // the list must share one order.
        UnproxyItemClickListener.move(activity, ProxyFilterActivity.proxyAppsRef.get(),
                ProxyFilterActivity.unproxyAppsRef.get(), position);
    }
}
