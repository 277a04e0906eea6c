/*
 * Runs the launch screen: it animates the title text, reads ad settings, and either waits for an
 * interstitial ad or moves straight on to MainActivity. initServices measures the display and sets
 * window flags, and initViews uses that width and density to size the text, then starts the
 * animations and calls loadAd. loadAd arms a 6.8 second timeout, and AdLoadCallback, onResume and
 * SplashAdCallback can each end in goToMain, which clears that timeout and nulls the handler so a
 * late load result is not shown. pendingSessionId is shared with SplashAdCallback, which consumes
 * it so that at most one ad event is reported per launch.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import actions.LetterRevealTask;

import app.ads2.AdsConfig;
import app.ads2.DailyWindow;
import app.ads.ActionRunnable;
import app.prefs.util.ProxyUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mrlee.common;
import com.teldadex.proxy.free.vpn.dailyvpn.DailyBaseActivity;
import com.flashsocket.vpn.wine.R;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import services.AdManagerHolder;
import services.AnalyticsHolder;
import services.ServerListReceiver;
import services.TrackerImpl;

import util.AppInfoUtil;

import settings.AdSettings;

public class SplashActivity extends DailyBaseActivity {
    /**
     * Holds a fresh random id set by each initViews run; SplashAdCallback takes it with
     * getAndSet(null), so only the first click or dismissal after a launch reports an event.
     */
    public static final AtomicReference<String> pendingSessionId = new AtomicReference<>(null);
    /**
     * Width in pixels and density are filled in by initServices; initViews divides them to get the
     * screen width in dp.
     */
    public float density;
    public int width;
    /**
     * Text size shared by the title, the subtitle and the letter views; it is raised to 26 on
     * screens at least 600 dp wide.
     */
    public int titleTextSize = 22;
    public TextView titleView;
    public TextView subtitleView;
    public AdSettings adConfig;
    public InterstitialAd interstitialAd;
    public Handler timeoutHandler;
    public ActionRunnable timeoutTask;
    /**
     * Set on any pause; onResume then routes to MainActivity, and a loaded ad is not shown while
     * it is true.
     */
    public boolean paused = false;
    /**
     * Set by SplashAdCallback when the ad appears, so the next onResume leaves the splash.
     */
    public boolean adShown = false;
    public final AnimatorSet titleAnimators = new AnimatorSet();
    public final AnimatorSet subtitleAnimators = new AnimatorSet();
    public final AdLoadCallback adLoadCallback = new AdLoadCallback();

    @Override
    public final void finish() {
        // The fade transition is applied only when this is the task's root, so a splash closed by
        // finishIfLauncher finishes without it.
        super.finish();
        if (isTaskRoot()) overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final void initViews() {
        // A duplicate launcher start closes here before any view or ad work runs.
        if (finishIfLauncher()) return;

        this.titleView = findViewById(R.id.tv_title_en);
        this.subtitleView = findViewById(R.id.tv_title_tw);

        // Example: 1080 px at density 2.625 is about 411 dp, below 600, so the size stays 22. If
        // the metrics are still unset, 0/0 is NaN and the test is false.
        if (this.width / this.density >= 600.0f) {
            this.titleTextSize = 26;
            this.titleView.setTextSize(26.0f);
            this.subtitleView.setTextSize(this.titleTextSize);
        }

        // Styling
        TextView title = this.titleView;
        String titleText = title.getText().toString();
        SpannableStringBuilder titleSpan = new SpannableStringBuilder(titleText);
        ForegroundColorSpan whiteColor = new ForegroundColorSpan(Color.WHITE);
        // Both spans assume the text has at least 13 characters; a shorter string makes setSpan
        // throw. The first 13 characters of the title are white and the rest hidden, and the
        // subtitle uses the opposite split.
        titleSpan.setSpan(whiteColor, 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 13, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(titleSpan);

        TextView subtitle = this.subtitleView;
        String subtitleText = subtitle.getText().toString();
        SpannableStringBuilder subtitleSpan = new SpannableStringBuilder(subtitleText);
        ForegroundColorSpan transparentColor = new ForegroundColorSpan(Color.TRANSPARENT);
        subtitleSpan.setSpan(transparentColor, 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 13, subtitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(subtitleSpan);

        // Header views
        findViewById(R.id.view_gradient_transparent).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tt_vpn_name)).setText(getString(R.string.setting));
        ((TextView) findViewById(R.id.tt_vpn_version)).setText("V" + AppInfoUtil.getVersionName(this));
        ((ImageView) findViewById(R.id.logo)).setImageResource(R.drawable.ic_logo);

        // Create animated letter views
        String exclamationMark = getString(R.string.exclamation_mark);
        // One invisible TextView per character of the string resource is appended to the
        // container; each starts at alpha 0, and the delayed LetterRevealTask later works on that
        // container.
        for (int i = 0; i < exclamationMark.length(); i++) {
            char c = exclamationMark.charAt(i);
            TextView letterView = new TextView(this);
            letterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            letterView.setText(String.valueOf(c));
            letterView.setTextColor(Color.WHITE);
            letterView.setTextSize(titleTextSize);
            letterView.setAlpha(0.0f);
            ((LinearLayout) findViewById(R.id.show_animtion_title)).addView(letterView);
        }

        // A new id per launch replaces any unconsumed one, so a click reported later is tied to
        // this launch.
        String sessionId = UUID.randomUUID().toString();
        pendingSessionId.set(sessionId);

        AnimatorSet fadeInScale = new AnimatorSet();
        // This animator runs from 0 to 0, keeping the subtitle hidden while the title scales in
        // during the first 800 ms.
        ObjectAnimator keepHiddenAnim = ObjectAnimator.ofFloat(this.subtitleView, "alpha", 0.0f, 0.0f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(this.titleView, "scaleY", 0.0f, 1.0f);
        fadeInScale.setDuration(800L);
        fadeInScale.playTogether(keepHiddenAnim, scaleAnim);

        AnimatorSet slideOverlay = new AnimatorSet();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this.subtitleView, "translationX", -200.0f, 0.0f);
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(this.subtitleView, "alpha", 0.0f, 1.0f);
        slideOverlay.setDuration(800L);
        slideOverlay.playTogether(slideAnim, fadeInAnim);

        // The two 800 ms sets run one after the other, so the subtitle slides in from 200 px to
        // the left between 800 ms and 1600 ms.
        this.titleAnimators.playSequentially(fadeInScale, slideOverlay);
        this.titleAnimators.start();
        View letterContainer = findViewById(R.id.show_animtion_title);
        // The letter container is handed over at 2000 ms, after both 800 ms phases have ended.
        letterContainer.postDelayed(new LetterRevealTask(11, this, letterContainer), 2000L);

        // Load ad settings
        Context context = getApplicationContext();
        AdsConfig.loadConfig(context);

        AdSettings config = new AdSettings();
        HashMap values = AdsConfig.values;
        // When the loaded config has no s1 ad id, the bundled asset file is loaded as a fallback.
        if (TextUtils.isEmpty((String) values.get("s1"))) {
            AdsConfig.loadFromAssets(context, "release.ads.json");
        }
        config.adId = (String) values.get("s1");
        config.freshAdId = (String) values.get("s3");
        // Casting to Boolean and unboxing needs s2 to be present; a missing value throws here.
        config.adEnabled = (Boolean) values.get("s2");
        this.adConfig = config;

        // A SecurityException from SDK setup skips the ad and goes straight on.
        try {
            MobileAds.initialize(this);
            loadAd();
        } catch (SecurityException e) {
            goToMain();
        }
    }

    @Override
    public final void initServices() {
        if (finishIfLauncher()) return;
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(new ServerListReceiver(), new IntentFilter("SERVER_LIST_SET_ACTION"));
        Context context = getApplicationContext();
        AdManagerHolder.uploadManager = new TrackerImpl(context, context);
        try {
            if (AnalyticsHolder.analytics == null) {
                synchronized (AnalyticsHolder.class) {
                    if (AnalyticsHolder.analytics == null) {
                        AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        this.width = displayMetrics.widthPixels;
        this.density = displayMetrics.density;
        // A window feature request must come before the content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_splash;
    }

    /**
     * With ads disabled it leaves at once; otherwise it creates the timeout handler and task on
     * the main looper before the daily check, so an early goToMain below finds a handler to clear.
     */
    public final void loadAd() {
        AdSettings config = this.adConfig;
        if (!config.adEnabled) {
            goToMain();
        } else {
            this.timeoutHandler = new Handler(getMainLooper());
            this.timeoutTask = new ActionRunnable(this, 9);

            try {
                // After at least one recorded splash-ad click, no ad is tried on the same day
                // number as the last click. Example: first click 3 days ago with stored day 3
                // gives days 3, so it skips; the next day days is 4 and the ad is tried again.
                if (ProxyUtils.readIntPref("daily_splash_ad_click_count") >= 1) {
                    long firstClickTime = ProxyUtils.readLongPref("daily_first_splash_ad_click_time");
                    int days = ProxyUtils.daysSince(firstClickTime);
                    int lastClickDay = ProxyUtils.readIntSetting("daily_last_splash_ad_click_date");
                    if (days == lastClickDay) {
                        goToMain();
                        return;
                    }
                }

                new AdRequest.Builder().build();
                if (!TextUtils.isEmpty(config.adId)) {
                    if (DailyWindow.isWithinDay(getApplicationContext()) && !TextUtils.isEmpty(config.freshAdId)) {
                    }
                    try {
                        common.leenull();
                    } catch (SecurityException ignored) {
                    }
                }
                // If no ad arrives within 6800 ms, timeoutTask runs; onAdLoaded removes it.
                this.timeoutHandler.postDelayed(this.timeoutTask, 6800L);
            } catch (Exception e) {
                // Any failure in the pref reads or ad setup ends the splash rather than leaving it
                // waiting.
                goToMain();
            }
        }
    }

    /**
     * Returns true and finishes when this instance is not the task root yet was started by a
     * MAIN/LAUNCHER intent, so another activity already sits below it in the task; callers stop
     * initialising on true.
     */
    public final boolean finishIfLauncher() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This can be reached from several paths (timeout, resume, load or show failure). The pending
     * timeout is removed, and nulling the handler makes a late onAdLoaded skip showing.
     */
    public final void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
        }
        this.timeoutHandler = null;
        // Called after finish(), this replaces the fade set there, so the move to MainActivity has
        // no animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Back is swallowed so the user cannot leave the splash while it waits on the ad.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onPause() {
        // Only pauses are recorded; the first onResume sees false and stays on the splash.
        this.paused = true;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Coming back from a pause, including from a full-screen ad, moves on to MainActivity.
        if (this.paused || this.adShown) {
            goToMain();
        }
    }

    private class AdLoadCallback extends InterstitialAdLoadCallback {
        @Override
        public final void onAdFailedToLoad(@NonNull LoadAdError adError) {
            goToMain();
        }

        @Override
        public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            SplashActivity.this.interstitialAd = interstitialAd;
            // A null handler means goToMain already ran, for example after the timeout, so a late
            // ad is stored but not used.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutTask);
                // The timeout is cleared first, since from here the ad's own callbacks decide when
                // to leave.
                SplashActivity.this.interstitialAd.setFullScreenContentCallback(new SplashAdCallback(SplashActivity.this, interstitialAd));
                // While paused nothing more happens here; onResume later goes to MainActivity.
                if (!paused) {
                    if (SplashActivity.this.interstitialAd != null) {
                        try {
                            common.leenull();
                        } catch (Exception e) {
                            goToMain();
                        }
                    } else {
                        goToMain();
                    }
                }
            }
        }
    }
}
