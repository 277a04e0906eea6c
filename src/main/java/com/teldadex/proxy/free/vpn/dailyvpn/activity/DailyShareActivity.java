package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import com.yoobool.common.activity.ShareActivity;

public class DailyShareActivity extends ShareActivity {
    @Override
    public final String getAppName() {
        return getString(2131820572);
    }
}
