/*
 * WorkManager job that sends the DISCONNECT action to DailyVpnService as a started-service intent
 * when it runs, and reports the outcome back to WorkManager.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;

/**
 * The automatic disconnect: runs `lifetime` minutes after a connection and ends it through the
 * engine's DISCONNECT action.
 */
public class DailyWorker extends Worker {

    public DailyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, DailyVpnService.class);
        intent.setAction("com.flashsocket.vpn.wine.CharonVpnService.DISCONNECT");
        // startService throws IllegalStateException when the app may not start a service from the
        // background; the job then reports failure instead of crashing.
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            return Result.failure();
        }
        return Result.success();
    }
}
