/*
 * Backs a grid with the list it was given, held by reference, so changes to that list show after
 * notifyDataSetChanged. Rows are reused: a recycled view keeps its layout and only its icon and
 * name are replaced.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flashsocket.vpn.wine.R;

import java.util.List;

import model.AppInfo;

/** The proxy filter's grid of apps: icon and name. */
public final class AppAdapter extends BaseAdapter {
    public final List<AppInfo> apps;

    public AppAdapter(List<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getView is then never called, so getItem never reads the
        // null list.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_item, parent, false);
        AppInfo app = getItem(position);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
        ((TextView) view.findViewById(R.id.app_name)).setText(app.getAppName());
        return view;
    }
}
