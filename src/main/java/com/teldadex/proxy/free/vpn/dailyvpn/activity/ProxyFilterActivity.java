/*
 * Lets the user move installed apps between a proxied list and an unproxied list shown in two
 * grids. The lists live in static weak references, so a later instance reuses them until they are
 * collected. When either list is gone, initView creates empty lists and runs AppLoadTask. That
 * task scans launchable apps on a background thread and adds each app on the UI thread, where the
 * grids read the lists. Counts are saved to AppPrefs and shown in two counters. Sorting, counters
 * and saving all return early when either list has been cleared.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.teldadex.proxy.free.vpn.dailyvpn.DailyBaseActivity;
import com.flashsocket.vpn.wine.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import comparators.SortComparator;

import adapters.AppAdapter;

import model.AppInfo;

import util.AppHolder;
import util.AppPrefs;

import handlers.ProxyItemClickListener;
import handlers.TouchListener;
import handlers.UnproxyItemClickListener;

/**
 * Proxy and bypass filter management activity.
 */
public class ProxyFilterActivity extends DailyBaseActivity {

    public View loadingView;
    public TextView proxyAppCounter;
    public TextView unProxyAppCounter;

    public AppAdapter unproxyAdapter;
    public AppAdapter proxyAdapter;

    /**
     * Static and weak, so these lists can outlive one activity instance and are dropped only when
     * nothing else holds them strongly.
     */
    public static WeakReference<List<AppInfo>> proxyAppsRef;
    public static WeakReference<List<AppInfo>> unproxyAppsRef;


    @Override
    public final int getLayoutId() {
        return R.layout.activity_proxy_filter;
    }

    @Override
    public final void initView() {

        GridView gridView = findViewById(R.id.proxy_filter_unproxy_list);
        GridView proxyGridView = findViewById(R.id.proxy_filter_proxy_list);
        proxyAppCounter = findViewById(R.id.proxy_app_counter);
        unProxyAppCounter = findViewById(R.id.proxy_filter_unproxy_counter);
        loadingView = findViewById(R.id.loading);
        this.loadingView.setOnTouchListener(new TouchListener());

        // The empty view is inflated without a parent and added to the unproxy grid's own parent,
        // so setEmptyView can show it in place of that grid.
        View emptyView = LayoutInflater.from(this)
                .inflate(R.layout.adapter_empty_view, null);
        ((ViewGroup) gridView.getParent()).addView(emptyView);
        gridView.setEmptyView(emptyView);

        // Cached lists are re-sorted straight away. On a new instance the adapters are still null
        // at this point, so only the sorting takes effect, and the adapters created below pick up
        // the sorted lists.
        if (isCacheCleared()) {
            proxyAppsRef = new WeakReference<>(new ArrayList());
            unproxyAppsRef = new WeakReference<>(new ArrayList());
            new AppLoadTask().execute();
        } else {
            sortAndRefresh();
            updateCounters();
            loadingView.setVisibility(View.GONE);
        }

        // Both adapters are built on the same list objects that the task and the click listeners
        // change.
        unproxyAdapter = new AppAdapter(unproxyAppsRef.get());
        proxyAdapter = new AppAdapter(proxyAppsRef.get());
        gridView.setAdapter(unproxyAdapter);
        proxyGridView.setAdapter(proxyAdapter);

        gridView.setOnItemClickListener(new UnproxyItemClickListener(this));
        proxyGridView.setOnItemClickListener(new ProxyItemClickListener(this));
    }

    /**
     * Checks whether the app-list caches have been cleared.
     */
    public static boolean isCacheCleared() {
        return proxyAppsRef == null || proxyAppsRef.get() == null
                || unproxyAppsRef == null || unproxyAppsRef.get() == null;
    }

    /**
     * Persists the current proxy/unproxy app counts to preferences.
     */
    public static void saveAppCounts() {
        if (isCacheCleared()) {
            return;
        }
        int proxyCount = proxyAppsRef.get().size();
        // The two counts are saved in two separate edits, each applied on its own.
        AppPrefs.getPrefs().edit().putInt("proxyAppCounter", proxyCount).apply();
        int unproxyCount = unproxyAppsRef.get().size();
        AppPrefs.getPrefs().edit().putInt("unProxyAppCounter", unproxyCount).apply();
    }

    @Override
    public final void initData() {
    }

    /**
     * Updates the proxy/unproxy counter TextViews.
     */
    public final void updateCounters() {
        if (isCacheCleared()) {
            return;
        }

        String proxyCountText = proxyAppsRef.get().size() + " Apps";
        String unProxyCountText = unproxyAppsRef.get().size() + " Apps";
        proxyAppCounter.setText(proxyCountText);
        unProxyAppCounter.setText(unProxyCountText);
    }

    /**
     * Sorts proxy and unproxy lists and notifies adapters.
     */
    public final void sortAndRefresh() {
        if (isCacheCleared()) {
            return;
        }

        // Both lists are sorted with the same comparator before the adapters redraw.
        Collections.sort(proxyAppsRef.get(), new SortComparator(2));
        Collections.sort(unproxyAppsRef.get(), new SortComparator(2));
        if (proxyAdapter != null) {
            proxyAdapter.notifyDataSetChanged();
        }
        if (unproxyAdapter != null) {
            unproxyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects launchable apps that request the internet permission and sorts them into the two lists.
     */
    @SuppressLint("StaticFieldLeak")
    public final class AppLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void... voids) {
            Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            Application application = AppHolder.application;
            if (application == null) {
                application = AppHolder.currentApplication();
                AppHolder.setApplication(application);
            }
            // A comma-separated list of package names that should start out unproxied; an empty
            // value puts every app in the proxied list.
            String filterNewAppProxy = PreferenceManager
                    .getDefaultSharedPreferences(application.getApplicationContext())
                    .getString("FILTER_NEW_APP_PROXY", "");

            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The query returns launcher activities, so every app that has a home-screen entry is
            // a candidate.
            List<ResolveInfo> installedApps = pm.queryIntentActivities(launchIntent, 0);

            String selfPackageName = context.getPackageName();
            for (ResolveInfo app : installedApps) {
                String packageName = app.activityInfo.packageName;
                CharSequence displayName = app.loadLabel(pm);

                // Skips entries with no package name or label, and this app itself.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(displayName)
                        || TextUtils.equals(packageName, selfPackageName)) {
                    continue;
                }

                String[] permissions = null;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                    permissions = packageInfo.requestedPermissions;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                // Apps whose package cannot be looked up, or that request no permissions, are
                // skipped.
                if (permissions == null) {
                    continue;
                }

                // Only apps that request the INTERNET permission are kept.
                boolean hasInternet = false;
                for (String perm : permissions) {
                    if (TextUtils.equals(perm, Manifest.permission.INTERNET)) {
                        hasInternet = true;
                        break;
                    }
                }
                if (!hasInternet) {
                    continue;
                }

                AppInfo appInfo = new AppInfo();
                appInfo.setAppName(displayName.toString());
                appInfo.setIcon(app.loadIcon(pm));
                appInfo.setPackageName(packageName);

                // The grids read these lists on the UI thread, so they are changed only there.
                runOnUiThread(() -> {
                    if (TextUtils.isEmpty(filterNewAppProxy)) {
                        // The weak reference may have been cleared in the meantime, in which case
                        // the app is dropped.
                        if (proxyAppsRef.get() != null) {
                            proxyAppsRef.get().add(appInfo);
                        }
                    } else if (("," + filterNewAppProxy).contains("," + appInfo.getPackageName() + ",")) {
                        if (unproxyAppsRef.get() != null) {
                            unproxyAppsRef.get().add(appInfo);
                        }
                    } else if (proxyAppsRef.get() != null) {
                        proxyAppsRef.get().add(appInfo);
                    }
                });
                // Triggers onProgressUpdate on the UI thread, which redraws both grids and the
                // counters as apps arrive.
                publishProgress();
            }

            // This is posted through the same handler after every add runnable, so the saved
            // counts include every added app.
            runOnUiThread(ProxyFilterActivity::saveAppCounts);
            return null;
        }


        @Override
        public final void onProgressUpdate(Void... voids) {
            super.onProgressUpdate(voids);
            proxyAdapter.notifyDataSetChanged();
            unproxyAdapter.notifyDataSetChanged();
            updateCounters();
        }


        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The final sort runs once the scan is complete, before the loading overlay is hidden.
            sortAndRefresh();
            updateCounters();
            loadingView.setVisibility(View.GONE);
        }
    }
}
