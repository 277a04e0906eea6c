/*
 * About screen built on BaseActivity's hooks: the subclass supplies the app name, and initViews
 * fills the title and two text views after the layout is set.
 */
package com.yoobool.common.activity;

import android.widget.TextView;

import com.yoobool.common.BaseActivity;
import com.yoobool.common.R;

import util.AppInfoUtil;

/**
 * About screen: the app name and version.
 */
public abstract class AboutUsActivity extends BaseActivity {

    public abstract String getAppName();

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_about_us;
    }

    @Override
    public void initViews() {
        // The version string is formatted into the common_version resource from the installed
        // version name.
        setTitle(R.string.common_about_us);
        ((TextView) findViewById(R.id.about_app_name)).setText(getAppName());
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.common_version, AppInfoUtil.getVersionName(this)));
    }
}
