// Stand-in for the AdMob SDK's interstitial ad (play-services-ads is not served). The SDK would
// hand one to InterstitialAdLoadCallback.onAdLoaded; this stand-in fills no ad, so none is made
// outside tests.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The callback is only stored here; the SDK calls it when the ad shows, is clicked and is
     * dismissed.
     */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }
}
