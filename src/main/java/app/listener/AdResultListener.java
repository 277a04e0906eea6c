/*
 * Called once per load, with the ad or with null. A failure is reported only when AdManagerHolder
 * has an upload manager, with 0 as the third value. On success, the ad's callback gets the
 * manager's owner and a kind 3 MultiPurposeTask for this unit. The ad is then stored in cachedAds
 * under adId, replacing any ad already held there.
 */
package app.listener;

import android.content.Context;

import persistence.MultiPurposeTask;

import app.ads2.AdCallback;
import app.ads2.InterstitialAdManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdEventSource;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdFormat2;

import services.AdManagerHolder;

/**
 * Receives the result of one ad unit's load: a loaded ad is cached under its unit with the
 * full-screen callback that clears the slot again; a failed load (null) is reported.
 */
public final class AdResultListener {
    public final InterstitialAdManager manager;
    public final String adId;
    public final Context context;

    public AdResultListener(InterstitialAdManager manager, String adId, Context context) {
        this.manager = manager;
        this.adId = adId;
        this.context = context;
    }

    public void onResult(InterstitialAd ad) {
        if (ad == null) {
            if (AdManagerHolder.uploadManager != null) {
                AdManagerHolder.uploadManager.reportAdFailed(AdEventSource.CONNECT, AdFormat2.Interstitial, 0, adId);
            }
            return;
        }
        AdCallback callback = new AdCallback();
        callback.owner = manager.owner;
        // clearAdSlot clears this unit's slot once the ad is dismissed or fails to show.
        callback.adSlotTask = new MultiPurposeTask(3, manager, adId);
        ad.setFullScreenContentCallback(callback);
        // The callback is set before the ad is cached, so a cached ad always has it.
        manager.cachedAds.put(adId, ad);
    }
}
