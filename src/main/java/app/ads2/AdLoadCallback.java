/*
 * Load callback for one interstitial request that hands the ad, or null on failure, to its
 * AdResultListener and releases the shared load latch.
 */
package app.ads2;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.listener.AdResultListener;

import java.util.concurrent.CountDownLatch;

public final class AdLoadCallback extends InterstitialAdLoadCallback {

    public CountDownLatch loadLatch;
    public AdResultListener listener;

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Both outcomes count the latch down, so a load round waiting on it ends whether or not
        // the ad arrives.
        loadLatch.countDown();
        loadAdError.getMessage();
        listener.onResult(null);
    }

    @Override
    public final void onAdLoaded(@NonNull InterstitialAd ad) {
        loadLatch.countDown();
        listener.onResult(ad);
        ad.getAdUnitId();
        // A loaded ad sets adLoaded and clears canLoad. AdCallback clears adLoaded once the ad
        // shows, and InterstitialAdManager.showAd sets canLoad back.
        AdState.adLoaded.compareAndSet(false, true);
        AdState.canLoad.compareAndSet(true, false);
    }
}
