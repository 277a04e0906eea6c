/*
 * Sets up the main screen and its ad machinery. On creation it opens the "VPNSelfPrefs"
 * preferences, shows the main layout, creates a silent notification channel on Android O and
 * later, and builds an ad-config request from the proxy configuration. An AdsConfigManager loads
 * that config on its own single-thread executor. An InterstitialAdManager is wired to the manager,
 * the shared AdStore and an AdHandler for this activity. loadPendingItems reads adManager, so it
 * must only run after onCreate has finished. shouldShowAd is a static check on stored ad-click
 * preferences.
 */
package com.teldadex.proxy.free.vpn.dailyvpn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import app.vpn.account.ApiConfig;

import app.ads.ActionRunnable;
import app.ads.AdsConfigManager;
import adconfig.AdsRequestInfo;

import app.ads2.AdState;
import ads.AdStore;
import app.ads2.InterstitialAdManager;

import app.prefs.util.ProxyUtils;

import com.flashsocket.vpn.wine.R;
import com.flashsocket.vpn.wine.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractMainActivity extends AppCompatActivity {

    /**
     * The listener handed to the ad manager; an ad click consumes its activity's pending session
     * id.
     */
    public static final class AdHandler {
        public final AbstractMainActivity activity;

        public AdHandler(AbstractMainActivity activity) {
            this.activity = activity;
        }
    }

    public SharedPreferences prefs;

    /**
     * Starts empty; being an AtomicReference, a set or clear made on one thread is seen whole by
     * every other thread.
     */
    public final AtomicReference<String> pendingSessionId = new AtomicReference<>(null);
    public InterstitialAdManager adManager;
    /**
     * Static, so the value is shared by every instance and survives the activity being recreated.
     */
    public static int connectionCheckCount = 0;
    public static boolean adsEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("VPNSelfPrefs", MODE_PRIVATE);

        //----show our layout on screen
        setContentView(R.layout.activity_main);

        //create notification channel - for new notification channels introduced in Android Oreo
        Context applicationContext = getApplicationContext();
        // NotificationChannel exists only from Android O, so older releases skip this block. The
        // channel id is the package name, and creating a channel whose id already exists does not
        // add a second one, so running this on every onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = applicationContext.getSystemService(NotificationManager.class);
            String channelId = applicationContext.getPackageName();
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, applicationContext.getString(R.string.daily_channel_connection_name), NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setSound(null, null);
                notificationChannel.setDescription(applicationContext.getString(R.string.daily_channel_connection_status_description));
                notificationChannel.setShowBadge(false);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // listener handed to the ad manager
        final AdHandler callback = new AdHandler(this);
        AdsRequestInfo requestInfo = new AdsRequestInfo();
        ApiConfig config = ProxyUtils.buildConfig();
        // The ad-config URL starts with one of config.servers, picked at random between index 0
        // and the last index, followed by the fixed path; defaultUrl carries the same path on a
        // fixed host.
        requestInfo.url = config.servers[Utils.randomInt(0, config.servers.length - 1)] + "/d/a/v7/ac";
        requestInfo.defaultUrl = "http://203.0.113.10/d/a/v7/ac";
        requestInfo.bid = getPackageName();
        requestInfo.advertId = Utils.getAdvertId(getApplicationContext());
        // The config's IV goes into apiKey and its key into apiSecret, in that order.
        requestInfo.apiKey = config.aesIv;
        requestInfo.apiSecret = config.aesKey;
        // The session id is the configured prefix followed directly by the device's ANDROID_ID.
        requestInfo.sid = config.idPrefix + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // loads the ad configuration on a background thread
        final AdsConfigManager manager = new AdsConfigManager(applicationContext);
        // The same executor is stored on the manager and submitted to here. Being single-threaded,
        // it runs queued tasks one at a time and in order.
        ExecutorService executor = manager.executor = Executors.newSingleThreadExecutor();
        manager.requestInfo = requestInfo;
        manager.context = applicationContext;
        manager.assetFileName = "release.ads.json";
        executor.execute(new ActionRunnable(manager, 0));

        InterstitialAdManager adManager = new InterstitialAdManager();
        adManager.cachedAds = new HashMap<>();
        adManager.context = applicationContext;
        adManager.owner = callback;
        adManager.adInfoMgr = manager;
        // The "layout" value is cast straight to String[]; a value of any other type throws
        // ClassCastException at this point.
        adManager.adInfoIds = (String[]) manager.getConfigValue("layout");
        adManager.store = AdStore.getInstance(applicationContext);
        // The field is assigned only after the manager is fully wired, so loadPendingItems never
        // sees a partly built manager.
        this.adManager = adManager;
    }

    /**
     * Starts loading every ad unit that is not cached yet, unless a load round is still running.
     */
    public final void loadPendingItems() {
        // A new round starts only when the shared canLoad flag is true and there is no latch, or
        // the last latch has reached zero. The latch gets one count per ad unit id, and canLoad is
        // switched to false so other callers skip until it is set true again. Example: with ids
        // {a, b, c} where b is already cached, the latch starts at 3, b counts down at once, and 2
        // counts remain for the loads of a and c.
        String[] adInfoIds = adManager.adInfoIds;
        if (AdState.canLoad.get()) {
            CountDownLatch loadLatch = adManager.loadLatch;
            if (loadLatch == null || loadLatch.getCount() <= 0) {
                adManager.loadLatch = new CountDownLatch(adInfoIds.length);
                AdState.canLoad.compareAndSet(true, false);
                for (String id : adInfoIds) {
                    if (adManager.cachedAds.get(id) == null) {
                        adManager.loadAd(adManager.context, id);
                    } else {
                        // A cached unit loads nothing, so its count is released at once.
                        adManager.loadLatch.countDown();
                    }
                }
            }
        }
    }

    /**
     * Returns true while fewer than 2 ad clicks are stored, or when the day count since the first
     * stored click differs from the stored last-click date. Example: count 2, daysSince gives 1
     * and the stored date is 0, so the result is true.
     */
    public static boolean shouldShowAd() {
        return ProxyUtils.readIntPref("daily_ad_click_count") < 2
                || ProxyUtils.daysSince(ProxyUtils.readLongPref("daily_first_ad_click_time")) != ProxyUtils.readIntSetting("daily_last_ad_click_date");
    }
}
