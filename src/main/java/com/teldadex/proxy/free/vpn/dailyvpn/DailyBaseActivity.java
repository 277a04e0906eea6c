/*
 * Base for the app's screens. It catches a missing resource or a failed layout inflation in the
 * parent onCreate and passes the activity to ActivityRecovery.recover, so those two failures do
 * not crash the screen; every other exception still propagates.
 */
package com.teldadex.proxy.free.vpn.dailyvpn;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.InflateException;

import androidx.annotation.Nullable;

import com.yoobool.common.BaseActivity;

import recovery.ActivityRecovery;

public abstract class DailyBaseActivity extends BaseActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Resources.NotFoundException | InflateException e) {
            ActivityRecovery.recover(this);
        }
    }
}
