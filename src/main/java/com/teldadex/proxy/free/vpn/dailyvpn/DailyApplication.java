/*
 * Prepares the process before any screen opens. MultiDex is installed while the base context is
 * attached, and onCreate records the application context in ProxyUtils, adds a security provider
 * and registers the activity lifecycle tracker.
 */
package com.teldadex.proxy.free.vpn.dailyvpn;

import android.content.Context;

import androidx.multidex.MultiDex;

import app.BaseApplication;

import java.security.Security;

import app.prefs.util.ProxyUtils;

import security.SecurityProvider;

import app.vpn.ui.ActivityLifecycleTracker;

public class DailyApplication extends BaseApplication {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run inside attachBaseContext, before any class that lives in a secondary dex
        // file is loaded.
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Context applicationContext = getApplicationContext();
        // Only the first assignment is kept; a context that is already set is not replaced.
        if (ProxyUtils.appContext == null) {
            ProxyUtils.appContext = applicationContext.getApplicationContext();
        }
        Security.addProvider(new SecurityProvider());
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
    }
}
