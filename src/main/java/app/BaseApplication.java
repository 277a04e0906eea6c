/*
 * Hands this Application to AppHolder right after super.onCreate, so code run later in the process
 * can reach it.
 */
package app;

import android.app.Application;

import util.AppHolder;

/**
 * Base of DailyApplication: makes the running Application known to AppHolder.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.setApplication(this);
    }
}
