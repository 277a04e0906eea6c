/*
 * Manages interstitial ads kept per ad id in cachedAds, using adInfoIds as the order of
 * preference. loadAd looks up the normal or fresh unit id through adInfoMgr. It then wires an
 * AdLoadCallback to the shared latch and to an AdResultListener for that id. showAd skips while
 * another ad is on screen and otherwise handles the first id that has a cached ad.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mrlee.common;
import com.teldadex.proxy.free.vpn.dailyvpn.AbstractMainActivity;

import app.ads.AdsConfigManager;
import app.listener.AdResultListener;

import ads.AdStore;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public final class InterstitialAdManager {

    public Context context;
    public AdsConfigManager adInfoMgr;
    public String[] adInfoIds;
    public HashMap cachedAds;
    public boolean useFreshKeys;
    public CountDownLatch loadLatch;
    public AbstractMainActivity.AdHandler owner;
    public AdStore store;

    /**
     * True while a load round started by loadPendingItems still waits for some of its ads.
     */
    public final boolean isActive() {
        // A null latch means no round has started, and a count above zero means callbacks are
        // still outstanding.
        return loadLatch != null && loadLatch.getCount() > 0;
    }

    /**
     * Also returns true when adInfoIds is empty.
     */
    public final boolean hasNoCachedAd() {
        for (String adId : adInfoIds) {
            Object ad = cachedAds.get(adId);
            if (ad != null) {
                return false;
            }
        }
        return true;
    }

    public final void loadAd(@NonNull final Context context, @NonNull final String adId) {
        new AdRequest.Builder().build();
        String unitId;
        if (useFreshKeys) {
            // With useFreshKeys the lookup key gets AdsConfig.freshPrefix, so id a1 reads fresh_a1
            // instead of a1.
            unitId = (String) adInfoMgr.getConfigValue(AdsConfig.freshPrefix + adId);
        } else {
            unitId = (String) adInfoMgr.getConfigValue(adId);
        }
        // A missing or empty unit id skips this id, so no callback is built and the latch is not
        // counted down for it.
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        try {
            AdResultListener listener = new AdResultListener(this, adId, context);
            AdLoadCallback callback = new AdLoadCallback();
            callback.loadLatch = loadLatch;
            callback.listener = listener;
            common.leenull();
        } catch (SecurityException ex) {
        }
    }

    public final void showAd(Activity activity) {
        // AdCallback sets and clears AdState.showing around each full-screen show.
        if (AdState.showing.get()) {
            return;
        }
        for (String adId : adInfoIds) {
            InterstitialAd cachedAd = (InterstitialAd) cachedAds.get(adId);
            if (cachedAd != null) {
                cachedAd.getAdUnitId();
                common.leenull();
                // Only the first cached ad in adInfoIds order is handled. canLoad is then set back
                // to true so that a new load may begin.
                AdState.canLoad.compareAndSet(false, true);
                return;
            }
        }
    }
}
