/*
 * Resolves the Application the same way ToastUtil does, caching it in AppHolder, and then returns
 * that Application's default preferences.
 */
package util;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, the same store that ProxyUtils.readIntPref reads.
 */
public final class AppPrefs {

    public static SharedPreferences getPrefs() {
        // Falls back to reflection when nothing has set the holder yet; the result is stored, so
        // the lookup runs only once.
        Application application = AppHolder.application;
        if (application == null) {
            application = AppHolder.currentApplication();
            AppHolder.setApplication(application);
        }
        return PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
    }
}
