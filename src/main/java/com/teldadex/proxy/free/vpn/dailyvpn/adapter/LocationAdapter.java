/*
 * Binds a list of Server entries to RecyclerView rows. Each row shows a flag, country and city,
 * then either a signal icon chosen from ping time or a full label. The row whose sid matches the
 * saved SelectedServerSid preference gets a highlight background. Each holder gets an
 * ItemClickListener that reads this adapter's activityRef, unlocked flag and getLocation, so those
 * public members are state shared between the two classes. defaultFlag and selectedBackground are
 * not assigned in this class, so callers must set them.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.LocationActivity;

import app.prefs.util.ProxyUtils;
import app.server.Country;
import app.server.Server;
import app.server.ServerList;

import config.Defaults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationHolder> {

    /**
     * The reference is weak so the adapter does not keep the activity alive; every use calls get()
     * and may receive null.
     */
    @NonNull
    public final WeakReference<Activity> activityRef;
    public List<Server> locations;
    public int defaultFlag;
    public int selectedBackground;
    /**
     * When true, every row shows the strongest signal icon and clicks skip the full check.
     */
    public boolean unlocked = false;


    public LocationAdapter(@NonNull ArrayList<Server> locations, @NonNull LocationActivity activity) {
        super();
        this.locations = locations;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        return locations == null || locations.isEmpty() ? 0 : locations.size();
    }

    /**
     * Shows the icon and hides the label. Every non-full branch needs this, because a recycled
     * holder may still show the label from an earlier full row.
     */
    public static void showSignal(LocationHolder holder) {
        holder.signalIcon.setVisibility(View.VISIBLE);
        holder.fullLabel.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull LocationHolder holder, int position) {
        final Server location = getLocation(position);
        Country country = null;
        // A NullPointerException from the lookup leaves country null, so the row falls back to
        // defaultFlag.
        try {
            country = Country.fromCode(location.getCountryCode());
        } catch (NullPointerException e) {
        }
        final int flagRes = (country == null) ? defaultFlag
                : country.flagResId;
        final ImageView flag = holder.flagView;
        final ImageView signal = holder.signalIcon;
        flag.setImageResource(flagRes);

        SharedPreferences sp = activityRef.get().getApplicationContext().getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE);
        // The default "0001" means that, with no saved selection, the row whose sid is "0001" is
        // highlighted.
        if (sp.getString("SelectedServerSid", "0001").equals(location.getSid())) {
            holder.itemView.setBackgroundResource(selectedBackground);
        } else {
            // The transparent background must be set explicitly, because recycled views keep the
            // previous row's highlight.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.countryName.setText(location.getCountryName());
        holder.cityName.setText(location.getCityName());

        // Row 0 and an unlocked adapter always get the strongest icon without looking at count or
        // ping.
        if (position == 0 || unlocked) {
            signal.setImageResource(R.drawable.ic_signal_3g);
            showSignal(holder);
        } else {
            Context context = activityRef.get();
            // Capacity and ping are also ignored when the activity is gone or checkCountryAndReset
            // returns true.
            if (context == null || ProxyUtils.checkCountryAndReset(context.getSharedPreferences("VPNSelfPrefs", Context.MODE_PRIVATE))) {
                signal.setImageResource(R.drawable.ic_signal_3g);
                showSignal(holder);
            } else {
                // A count above 245 hides the icon and shows the full label before ping is looked
                // at.
                if (location.getCount() > 245) {
                    signal.setVisibility(View.INVISIBLE);
                    holder.fullLabel.setVisibility(View.VISIBLE);
                } else if (location.getPingTime() <= 280) {
                    signal.setImageResource(R.drawable.ic_signal_3g);
                    showSignal(holder);
                } else if (location.getPingTime() > 280 && location.getPingTime() <= 800) {
                    signal.setImageResource(R.drawable.ic_signal_2g);
                    showSignal(holder);
                } else {
                    signal.setImageResource(R.drawable.ic_signal_1g);
                    showSignal(holder);
                }
            }
        }
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_vpn_list_item, parent, false);

        final LocationHolder result = new LocationHolder(itemView);
        // One listener is created per holder and reused across rebinds, since it resolves the
        // position only when tapped.
        itemView.setOnClickListener(new ItemClickListener(this, result));
        return result;
    }

    /**
     * An out-of-range position, including -1, returns an auto server when the list has no second
     * entry and the second entry otherwise.
     */
    @NonNull
    public final Server getLocation(final int position) {
        try {
            return locations.get(position);
        } catch (IndexOutOfBoundsException e) {
            Server server = Defaults.fallback;
            // Example: a one-entry list asked for position 3 gets a freshly created auto server,
            // while a five-entry list gets its entry at index 1.
            if (locations.size() < 2) {
                server = ServerList.createAutoServer();
            } else {
                server = locations.get(1);
            }
            return server;
        }
    }

    /**
     * Looks up the row's child views by id once, so binding never repeats findViewById.
     */
    public static final class LocationHolder extends RecyclerView.ViewHolder {

        public final ImageView flagView;
        public final TextView countryName;
        public final TextView cityName;
        public final TextView fullLabel;
        public final ImageView signalIcon;

        public LocationHolder(View rootView) {
            super(rootView);

            flagView = rootView.findViewById(R.id.img_country_flag);
            countryName = rootView.findViewById(R.id.tv_country);
            cityName = rootView.findViewById(R.id.tv_city);
            fullLabel = rootView.findViewById(R.id.tv_full);
            signalIcon = rootView.findViewById(R.id.img_signal);
        }

    }
}
