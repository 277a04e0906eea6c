/*
 * Settings screen base: once the layout is set, initViews titles the screen, shows the subclass's
 * app name and then asks the subclass to attach its row listeners.
 */
package com.yoobool.common.activity;

import android.widget.TextView;

import com.yoobool.common.BaseActivity;
import com.yoobool.common.R;

/**
 * Settings screen: the app name and the rows whose listeners the app sets in initListeners.
 */
public abstract class SettingsActivity extends BaseActivity {

    public abstract String getAppName();

    public abstract void initListeners();

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_settings;
    }

    @Override
    public void initViews() {
        setTitle(R.string.common_settings_title);
        ((TextView) findViewById(R.id.settings_app_name)).setText(getAppName());
        // Called last, so the listeners find the views already filled.
        initListeners();
    }
}
