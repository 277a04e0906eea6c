package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import com.yoobool.common.activity.AboutUsActivity;

public class DailyAboutUsActivity extends AboutUsActivity {
    @Override
    public final String getAppName() {
        return getString(2131820572);
    }
}
