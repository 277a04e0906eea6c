/*
 * Gives the shared about-us screen the app name, taken from the app_name string resource.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import com.flashsocket.vpn.wine.R;
import com.yoobool.common.activity.AboutUsActivity;

public class DailyAboutUsActivity extends AboutUsActivity {
    @Override
    public final String getAppName() {
        return getString(R.string.app_name);
    }
}
