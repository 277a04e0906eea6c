/*
 * Tracks one interstitial shown on the splash screen, recording when it was shown and clicked, and
 * reports a single launch ad event through AdManagerHolder.uploadManager. A click reports with the
 * value 1 and updates the daily click count that SplashActivity.loadAd reads; a dismissal without
 * a click reports with 0. Both paths take SplashActivity.pendingSessionId with getAndSet(null), so
 * only one of them reports per launch. A show failure clears the ad and sends the owner to
 * MainActivity.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdEventSource;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.AdFormat2;

import app.prefs.util.ProxyUtils;

import upload.AdUploadManager;

import services.AdManagerHolder;

import util.AppPrefs;

public final class SplashAdCallback extends FullScreenContentCallback {
    public final InterstitialAd ad;
    public final SplashActivity owner;
    /**
     * Set when the ad shows; clickTime is reset to 0 there, and 0 marks that no click happened.
     */
    public long showTime;
    public long clickTime;

    public SplashAdCallback(SplashActivity owner, InterstitialAd ad) {
        this.ad = ad;
        this.owner = owner;
    }

    @Override
    public final void onAdClicked() {
        this.clickTime = System.currentTimeMillis();
        // Taking the id clears it, so repeated clicks or the later dismissal do not report again.
        String sessionId = SplashActivity.pendingSessionId.getAndSet(null);
        if (sessionId != null) {
            AdEventSource source = AdEventSource.LAUNCH;
            AdFormat2 format = AdFormat2.Interstitial;
            long adShowTime = this.showTime;
            long adClickTime = this.clickTime;
            String adUnitId = ad.getAdUnitId();

            try {
                AdUploadManager adUploadManager = AdManagerHolder.uploadManager;
                if (adUploadManager != null) {
                    // Reporting errors are swallowed so the click count below is still updated.
                    adUploadManager.reportAdEvent(source, format, adShowTime, 1, adClickTime, sessionId, adUnitId);
                }
            } catch (Exception e) {

            }

            // 0 means no first click is stored yet, so the first click sets the base time for the
            // day count.
            if (ProxyUtils.readLongPref("daily_first_splash_ad_click_time") == 0L) {
                ProxyUtils.saveTimestamp("daily_first_splash_ad_click_time");
            }

            long firstClickTime = ProxyUtils.readLongPref("daily_first_splash_ad_click_time");
            int days = ProxyUtils.daysSince(firstClickTime);
            int lastClickDay = ProxyUtils.readIntSetting("daily_last_splash_ad_click_date");
            // Example: last click on day 2 with count 1; another click on day 2 gives 2, while a
            // click on day 3 resets it to 1.
            int count = days == lastClickDay ? ProxyUtils.readIntPref("daily_splash_ad_click_count") + 1 : 1;

            AppPrefs.getPrefs().edit().putInt("daily_splash_ad_click_count", count).apply();
            AppPrefs.getPrefs().edit().putInt("daily_last_splash_ad_click_date", days).apply();
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        String sessionId = SplashActivity.pendingSessionId.getAndSet(null);
        // Only an ad closed without any click reports, with 0 and a click time of 0.
        if (this.clickTime == 0L && sessionId != null) {
            AdEventSource source = AdEventSource.LAUNCH;
            AdFormat2 format = AdFormat2.Interstitial;
            long adShowTime = this.showTime;
            String adUnitId = ad.getAdUnitId();

            try {
                AdUploadManager adUploadManager = AdManagerHolder.uploadManager;
                if (adUploadManager != null) {
                    adUploadManager.reportAdEvent(source, format, adShowTime, 0, 0L, sessionId, adUnitId);
                }
            } catch (Exception e) {

            }
        }
        owner.interstitialAd = null;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        owner.interstitialAd = null;
        owner.goToMain();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Setting adShown lets SplashActivity.onResume move on when the activity returns after the
        // ad.
        owner.adShown = true;
        this.showTime = System.currentTimeMillis();
        this.clickTime = 0L;
    }
}
