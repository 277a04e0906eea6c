/*
 * Settings screen that supplies the app name from resources and makes the about row open
 * DailyAboutUsActivity.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.flashsocket.vpn.wine.R;
import com.yoobool.common.activity.SettingsActivity;

public class DailySettingsActivity extends SettingsActivity {
    @Override
    public final String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public final void initListeners() {
        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(DailySettingsActivity.this, DailyAboutUsActivity.class));
            }
        });
    }
}
