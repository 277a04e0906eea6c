/*
 * Full-screen ad callbacks that update the shared AdState flags and report how each show ended to
 * adSlotTask. A show moves adLoaded to false and showing to true. A dismissal or a failed show
 * clears showing, and only a dismissal records its time. Each click updates a per-day click
 * counter in preferences, once per pending session.
 */
package app.ads2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.teldadex.proxy.free.vpn.dailyvpn.AbstractMainActivity;

import persistence.MultiPurposeTask;

import util.AppPrefs;
import app.prefs.util.ProxyUtils;

/**
 * Full-screen lifecycle hooks that keep AdState in step and pass the outcome to adSlotTask.
 */
public final class AdCallback extends FullScreenContentCallback {

    public AbstractMainActivity.AdHandler owner;
    public MultiPurposeTask adSlotTask;

    @Override
    public final void onAdDismissedFullScreenContent() {
        AdState.showing.compareAndSet(true, false);
        AdState.lastDismissedAt = System.currentTimeMillis();
        // adSlotTask gets 1 after a dismissal and 0 after a failed show.
        adSlotTask.clearAdSlot(1);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        adSlotTask.clearAdSlot(0);
        AdState.showing.compareAndSet(true, false);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AdState.adLoaded.compareAndSet(true, false);
        AdState.showing.compareAndSet(false, true);
    }

    @Override
    public final void onAdClicked() {
        // getAndSet(null) consumes the pending session, so only the first click for it is counted
        // and later clicks return early.
        String sessionId = owner.activity.pendingSessionId.getAndSet(null);
        if (sessionId == null) return;
        if (ProxyUtils.readLongPref("daily_first_ad_click_time") == 0) {
            ProxyUtils.saveTimestamp("daily_first_ad_click_time");
        }
        // days is counted from the first recorded click. If it equals the stored last-click day
        // the count grows, otherwise it restarts at 1. For example, two clicks on day 0 give 2,
        // and a later click on day 3 gives 1 and stores 3.
        int days = ProxyUtils.daysSince(ProxyUtils.readLongPref("daily_first_ad_click_time"));
        int prev;
        if (days == ProxyUtils.readIntSetting("daily_last_ad_click_date")) {
            prev = ProxyUtils.readIntPref("daily_ad_click_count");
        } else {
            prev = 0;
        }
        AppPrefs.getPrefs().edit().putInt("daily_ad_click_count", prev + 1).apply();
        AppPrefs.getPrefs().edit().putInt("daily_last_ad_click_date", days).apply();
    }
}
