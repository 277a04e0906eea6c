/*
 * Runs the VPN app's main screen, which connects, retries, reports failures and disconnects while
 * keeping the ConnectionPanel in step with the tunnel state. A tap reaches onConnectionBtnClick,
 * which checks the region rules, network and debounce, then either disconnects, runs the
 * connecting animation with a polling timer, or calls startConnection. startConnection goes
 * through prepareVpnPermission and the system VPN consent flow, which ends in onActivityResult
 * with request code 0. The VpnController comes from binding DailyVpnStateService and reports back
 * through stateChanged, which drives the panel, one automatic retry, failure reports, rate prompts
 * and ads. The static phase, retry and click fields and the static
 * ConnectionPanel.connectionStatus are shared with the task classes this activity posts to
 * mainHandler.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.vpn.account.AccountApi;
import app.vpn.account.ApiConfig;
import app.vpn.account.ContextUrlTask;
import app.vpn.account.UrlTask;

import actions.ActivityTask;
import actions.CloseResumeOverlayTask;
import actions.DialogDismissListener;
import actions.MainTask;
import actions.ReconnectTimerTask;
import actions.UiTask;

import upload.AdUploadManager;

import com.flashsocket.vpn.wine.logic.CharonVpnService;
import com.flashsocket.vpn.wine.logic.TrustedCertificateManager;
import com.flashsocket.vpn.wine.logic.VpnController;
import com.flashsocket.vpn.wine.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import com.teldadex.proxy.free.vpn.dailyvpn.AbstractMainActivity;
import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.customview.BeeView;
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.ConnectFailedHttpManager;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnStateService;
import com.yoobool.rate.RateManager;

import app.prefs.util.ProxyUtils;

import selection.IpAddressHolder;

import permission.PermissionResultCallback;

import ping.PingResultList;

import app.rating.RatePrefs;

import rating.RateDialogListener;

import app.server.Server;
import app.server.ServerList;

import services.AdManagerHolder;
import services.AnalyticsHolder;
import autodisconnect.AutoDisconnectTracker;
import support.ToastUtil;
import support.ViewFader;

import toast.ToastRunnable;

import app.vpn.ui.ActivityLifecycleTracker;
import app.vpn.ui.ConnectionCheckTask;
import app.vpn.ui.ConnectionPanel;

import util.AppHolder;
import util.AppInfoUtil;
import util.AppPrefs;
import util.DisplayUtils;
import util.EmailSender;
import util.NetworkUtil;

import recovery.ActivityRecovery;
import widget.BeeAnimator;
import widget.BeeFlyListener;
import widget.DialogClickListener;
import widget.DialogDismissClickListener;
import widget.TipsDialogClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AbstractMainActivity
        implements NavigationView.OnNavigationItemSelectedListener, ConnectionPanel.ConnectionPanelListener,
        VpnController.VpnStateListener {

    /**
     * Connection phase as stateChanged sees it: -1 idle, 0 once CONNECTING is reported, 1 once
     * CONNECTED is reported. On DISABLED it tells a failed attempt (0) from an ordinary
     * disconnect, and it is then set back to -1. Being static, it outlives this activity instance.
     */
    public static int connectionPhase = -1;
    /**
     * Counts DISABLED events that arrive while connectionPhase is 0. With the check retryCount <
     * 2, the first failure gets one retry and the second is reported as a failure. It is cleared
     * on CONNECTED and after a failure is reported.
     */
    public static int retryCount = 0;
    /**
     * Wall-clock millis of the last click that went through the debounce check. It is only written
     * while the VPN is neither connected nor connecting, so clicks that disconnect don't move it.
     */
    public static long lastClickTime = 0;
    /**
     * Null until onServiceConnected hands it over and null again after onServiceDisconnected, so
     * the click, disconnect and start paths each check it for null first.
     */
    public VpnController vpnController;

    /**
     * Set in onCreateOptionsMenu. Before then updateFlagIcon only resolves the icon id and skips
     * the menu update.
     */
    public Menu optionsMenu;
    /**
     * Mirrors the "firstUse" preference and stays null until the first granted VPN permission
     * writes it. When it is set and the ad manager is active, a click takes the animated timer
     * path instead of startConnection.
     */
    public String firstUseMark;
    public ConnectionPanel connectionPanel;
    public int pendingActions = 0;
    /**
     * MainTask(1), first posted two minutes after onCreate. The first CONNECTED state removes it
     * and posts it again five minutes later.
     */
    public MainTask idleTask;
    /**
     * Lets the idle task be rescheduled only once per activity instance; stateChanged clears it
     * after the reschedule.
     */
    public boolean idlePending = true;
    /**
     * Start of the current attempt in wall-clock millis. The DISABLED branch compares it with now
     * to choose between a delayed retry and an immediate one.
     */
    public long lastAttemptTime;


    /**
     * Checks four signals in order: network country, stored "country" preference, SIM operator
     * code, then device locale. The first match shows the blocking dialog and returns true,
     * otherwise it returns false. Callers return early on true, so a match stops a connect or a
     * server change before any state changes.
     */
    public final boolean showRegionBlockDialog() {
        // 1. 本地偏好设置中的国家
        String prefRegion = null;
        try {
            // If reading the preference throws, prefRegion stays null; equalsIgnoreCase(null)
            // returns false, so that signal simply doesn't match.
            prefRegion = getSharedPreferences("VPNSelfPrefs", MODE_PRIVATE).getString("country", "");
        } catch (Exception e) {
        }

        // 2. 运营商/网络判定
        String iso;
        try {
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkCountryIso gives a two-letter lower-case code, or an empty string when
            // there is no network. A null or empty value matches neither code, so the method falls
            // through to the next signal.
            iso = mgr != null ? mgr.getNetworkCountryIso() : null; // ISO 3166-1 两位国家码
        } catch (Exception ignored) {
            iso = null;
        }
        if ("cn".equalsIgnoreCase(iso) || "sy".equalsIgnoreCase(iso)) {
            return showBlockedDialog();
        }

        // The stored region is compared case-insensitively, so "CN" and "cn" both match.
        if ("cn".equalsIgnoreCase(prefRegion) || "sy".equalsIgnoreCase(prefRegion)) {
            return showBlockedDialog();
        }

        // 3. SIM 运营商判定
        boolean isSuspicious = false;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Operator codes are only read while the SIM is ready. With no SIM, or a locked one,
            // isSuspicious stays false and the locale check decides.
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String operator = "";
                try {
                    operator = tm.getSimOperator();
                } catch (Exception ignored) {
                }

                // MNC 映射
                int category = -1;
                // The operator string must equal one of the listed codes exactly. Each listed code
                // gives category 1, 2 or 3, and all three categories are treated the same below.
                // An empty or unlisted code leaves category at -1.
                if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator))
                    category = 2;
                else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator))
                    category = 1;
                else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator))
                    category = 3;

                // Any of the three categories blocks. The split into categories has no other
                // effect here.
                if (category == 1 || category == 2 || category == 3) {
                    isSuspicious = true;
                }
            }
        } catch (Exception ignored) {
        }
        if (isSuspicious) {
            return showBlockedDialog();
        }

        // 4. 语言/地区兜底
        Locale locale = Locale.getDefault();
        // The language must be "zh" and the country cn, hk or mo. For example, zh_TW gives country
        // "tw" and passes, and en_CN fails the language test and passes too.
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        boolean isChineseLocale = language.equals(Locale.CHINESE.getLanguage()) &&
                ("cn".equals(country) || "hk".equals(country) || "mo".equals(country));
        if (isChineseLocale) {
            return showBlockedDialog();
        }

        // No signal matched, so the caller goes on with its action.
        return false;
    }

    /**
     * The dialog cannot be cancelled; the positive button is its only exit. Always returns true so
     * callers can return showBlockedDialog() directly.
     */
    private boolean showBlockedDialog() {
        // Because the dialog is not cancelable, back and outside taps do nothing. Only the
        // positive button closes it, and that dismissal then runs the dismiss listener built with
        // this activity.
        DialogDismissListener finishOnDismiss = new DialogDismissListener(this);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.excellence_blocked_title)
                .setMessage(R.string.excellence_blocked_message)
                .setPositiveButton(R.string.excellence_blocked_exit, new DialogClickListener(1))
                .setOnDismissListener(finishOnDismiss)
                .create()
                .show();
        return true;
    }


    public final void markFirstLaunch() {
        // "first_time_to_launch" acts as a one-shot flag. The first call writes "true" and runs
        // ActivityTask(4) on the UI thread, and every later call finds the flag and does nothing.
        // It is called from the click, permission-granted and server-picked paths.
        if (TextUtils.isEmpty(AppPrefs.getPrefs().getString("first_time_to_launch", null))) {
            AppPrefs.getPrefs().edit().putString("first_time_to_launch", "true").apply();
            runOnUiThread(new ActivityTask(this, 4));
        }
    }

    // 如果所选服务器延迟过高或已满，则回退到自动选择模式
    public final void fallBackToAutoIfSlowOrFull() {
        // 如果当前为自动选择,则不做任何操作
        SharedPreferences prefs = getSharedPreferences("VPNSelfPrefs", MODE_PRIVATE);
        // "0001" is the auto-select id; resetServerSelection writes the same value, and a missing
        // preference also reads as "0001", so auto mode is left alone.
        String sid = prefs.getString("SelectedServerSid", "0001");
        if (TextUtils.equals("0001", sid)) {
            return;
        }
        // 1、从默认偏好中获取对应的PingResultList
        Application application = AppHolder.application;
        // Falls back to AppHolder.currentApplication() and caches it when the static holder is
        // still empty, so the default preferences can be opened.
        if (application == null) {
            application = AppHolder.currentApplication();
            AppHolder.setApplication(application);
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
        // "last_ping" holds Gson-serialised PingResultList JSON. Only entries whose sid equals the
        // selected one are checked, and a ping above 2500 ms counts as slow: 2600 sets delay, 2500
        // does not. Malformed JSON throws out of this method, and onConnectionBtnClick swallows
        // it, so the selection then stays as it is.
        String ping = defaultSharedPreferences.getString("last_ping", null);
        boolean delay = false;
        if (!TextUtils.isEmpty(ping)) {
            PingResultList pingResultList = new com.google.gson.Gson().fromJson(ping, PingResultList.class);
            ArrayList<PingResultList.PingResult> results;
            // A JSON null or a missing results array leaves delay false, so the ping check passes.
            if (pingResultList != null && (results = pingResultList.results) != null) {
                for (PingResultList.PingResult result : results) {
                    if (sid.equals(result.sid)) {
                        if (result.pingTime > 2500) {
                            delay = true;
                            break;
                        }
                    }
                }
            }
        }

        boolean full=false;
        // 2、从ServerList中获取id对应的server
        ArrayList<Server> servers = ServerList.getServers(this, prefs);
        for (Server server : servers) {
            if (sid.equals(server.getSid())) {
                // 如果已经满了则回退到自动选择
                if (server.getCount() > 245) {
                    full = true;
                    break;
                }
            }
        }
        // Either a slow ping or a full server sends the user back to auto select before
        // connecting.
        if (delay||full) {
            resetServerSelection(prefs);
        }
    }

    public final void resetServerSelection(SharedPreferences prefs) {
        // Writes all three selection keys together, so the id, flag and name shown elsewhere stay
        // consistent. Clearing ServerList.selectedServer drops the cached Server object for the
        // old id.
        prefs.edit()
                .putString("SelectedServerSid", "0001")
                .putString("SelectedServerCountryCode", "default_flag")
                .putString("SelectedServerName", "Auto Select")
                .apply();
        ServerList.selectedServer = null;
       // The icon is read from the activity's prefs field, not the parameter. With "default_flag",
       // updateFlagIcon uses region_auto.
       updateFlagIcon(this.prefs.getString("SelectedServerCountryCode", "default_flag"));
    }

    // Shows the connecting state (bee, flying bees, progress sectors) and rebuilds the notification.
    public final void startConnectingAnimation() {
        ProgressBar progressBar = connectionPanel.progressBar;
        Chronometer chronometer = connectionPanel.chronometer;
        BeeView beeView = connectionPanel.beeView;

        // Since connectionStatus is static and set right below, a second call while connecting
        // returns at once. That keeps the progress sectors from being queued twice and the
        // notification from being rebuilt twice.
        if (ConnectionPanel.connectionStatus == ConnectionPanel.ConnectionStatus.CONNECTING) {
            return;
        }
        ConnectionPanel.connectionStatus = ConnectionPanel.ConnectionStatus.CONNECTING;
        // With animations disabled only the bee visuals are skipped. The status text, progress and
        // notification below still update.
        if (!connectionPanel.isAnimationsDisabled()) {
            beeView.setImageResource(R.drawable.idle_bee);
            connectionPanel.animateBee(1.0f, false);
            BeeAnimator beeAnimator = connectionPanel.beeAnimator;
            View[] views = beeAnimator.views;
            int width = beeAnimator.width;
            // Build the flying animation of the bees once
            if (beeAnimator.animatorSet == null) {
                // The AnimatorSet is kept on beeAnimator, so later calls reuse it without reading
                // view positions again.
                beeAnimator.animatorSet = new AnimatorSet();
                AnimatorSet[] sets = new AnimatorSet[views.length];
                for (int i = 0; i < views.length; i++) {
                    View view = views[i];
                    int[] durations = beeAnimator.durations;
                    // Durations repeat by index: with five bee views and three durations, view 3
                    // uses durations[0] and view 4 uses durations[1].
                    int duration = durations[i % durations.length];
                    float endX;
                    // In left-to-right layouts a bee flies left. endX moves it past the left edge
                    // and startX puts it just past the right edge; RTL swaps the two. For width
                    // 1000, x 300 and view width 50: endX = -350, startX = 700.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        endX = width - view.getX();
                    } else {
                        endX = -view.getX() - view.getWidth();
                    }
                    float startX;
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        startX = -view.getX() - view.getWidth();
                    } else {
                        startX = width - view.getX();
                    }
                    ObjectAnimator flyOut = ObjectAnimator.ofFloat(view, "translationX", endX);
                    // The first leg is scaled to its share of the width, so it moves at about the
                    // same speed as the loop. With endX -350, width 1000 and duration 4000 it
                    // takes 1400 ms.
                    flyOut.setDuration((long) (Math.abs(endX / width) * duration));
                    flyOut.setInterpolator(new LinearInterpolator());
                    // A zero-length jump back to startX. The looping animator gets only an end
                    // value, so it takes its start value when it starts, which is startX, and each
                    // RESTART repeats the whole startX to endX flight.
                    Animator jumpBack = ObjectAnimator.ofFloat(view, "translationX", startX).setDuration(0L);
                    ObjectAnimator loop = ObjectAnimator.ofFloat(view, "translationX", endX);
                    loop.setDuration(duration);
                    loop.setInterpolator(new LinearInterpolator());
                    loop.setRepeatMode(ValueAnimator.RESTART);
                    loop.setRepeatCount(ValueAnimator.INFINITE);
                    loop.addListener(new BeeFlyListener(view, i));
                    // On API 26 only, the jump and the loop each start 1 ms after the step before
                    // them.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        jumpBack.setStartDelay(1L);
                        loop.setStartDelay(1L);
                    }
                    AnimatorSet set = new AnimatorSet();
                    // Each bee first flies off from where it stands, then jumps to the far side,
                    // then loops forever.
                    set.playSequentially(flyOut, jumpBack, loop);
                    sets[i] = set;
                }
                // All bees start together. Because the loops repeat forever, this set runs until
                // it is cancelled or stopped.
                beeAnimator.animatorSet.playTogether(sets);
            }
            // Views are made visible before the set starts, so the first frames are drawn.
            for (View view : views) {
                view.setVisibility(View.VISIBLE);
            }
            AnimatorSet beeSet = beeAnimator.animatorSet;
            if (beeSet != null) {
                beeSet.start();
            }
        }
        connectionPanel.statusText.setText(R.string.stat_connecting);
        progressBar.setVisibility(View.VISIBLE);
        connectionPanel.statusIcon.setVisibility(View.INVISIBLE);
        chronometer.setVisibility(View.INVISIBLE);
        connectionPanel.infoView.setVisibility(View.GONE);
        connectionPanel.retryView.setVisibility(View.GONE);
        // Zeroes and stops the chronometer so a timer from an earlier connection doesn't stay
        // frozen on screen.
        chronometer.setBase(0);
        chronometer.stop();
        progressBar.setProgress(0);

        // Progress animation logic
        // 第一段：1秒, 0 -> 4000~6000;
        // 第二段：14秒, -> 8500;
        // 第三段：30秒, 8500 -> 10000;
        int firstSectorEnd = Utils.randomInt(4000, 6000);
        // Progress values are in hundredths of a percent: 85 * 100 is 8500 and 100 * 100 is 10000.
        // The three sectors take 45 seconds in total and don't follow the real connection;
        // stateChanged and updateConnectionState cancel progressAnimator when a result arrives.
        // For example, firstSectorEnd 5000 reaches 50% after one second.
        ObjectAnimator sector1 = ObjectAnimator.ofInt(progressBar, "progress", 0, firstSectorEnd);
        sector1.setDuration(1000).setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator sector2 = ObjectAnimator.ofInt(progressBar, "progress", firstSectorEnd, 85 * 100);
        sector2.setDuration(14000).setInterpolator(new DecelerateInterpolator());
        ObjectAnimator sector3 = ObjectAnimator.ofInt(progressBar, "progress", 85 * 100, 100 * 100);
        sector3.setDuration(30 * 1000).setInterpolator(new DecelerateInterpolator());
        // The sectors are queued on the panel's shared progressAnimator, and the CONNECTING guard
        // above keeps it from being reconfigured while it runs.
        connectionPanel.progressAnimator.playSequentially(sector1, sector2, sector3);
        connectionPanel.progressAnimator.start();

        if (!connectionPanel.isAnimationsDisabled()) {
            // A running bee set is reset first, then cancelled and rebuilt by initAnimators. That
            // way the four animators start again from fresh values instead of carrying over state
            // from the last run.
            if (beeView.animatorSet.isRunning()) {
                beeView.reset();
            }
            AnimatorSet animatorSet = beeView.animatorSet;
            animatorSet.cancel();
            beeView.initAnimators();
            animatorSet.playTogether(beeView.translationXAnimator, beeView.translationYAnimator, beeView.scaleXAnimator, beeView.scaleYAnimator);
            animatorSet.start();
        }
        // Hides any fail tip left from an earlier failure, which would otherwise keep bouncing
        // during the new attempt.
        if (connectionPanel.failTipAnimator != null) {
            connectionPanel.failTipAnimator.cancel();
        }
        connectionPanel.failTip.setVisibility(View.INVISIBLE);
        Context ctx = getApplicationContext();
        // On API 33 and up the notification is only rebuilt if POST_NOTIFICATIONS is granted.
        // Otherwise DailyVpnService.currentNotification keeps its earlier value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat
                .checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // Build new notification
            DailyVpnService.currentNotification = DailyVpnService
                    .buildNotification(ctx.getApplicationContext(),
                            ctx.getString(R.string.common_notification_channel_name_connect_in));
        }
    }

    // Disconnects the VPN if it is connected or connecting.
    public final void disconnectVpn() {
        // A null controller, or any state other than CONNECTED or CONNECTING, makes this a no-op.
        // UiTask(5) is posted to the main looper only after disconnect() has been called.
        if (vpnController != null && (vpnController.connectionState == VpnController.VpnConnectionState.CONNECTED || vpnController.connectionState == VpnController.VpnConnectionState.CONNECTING)) {
            vpnController.disconnect();
            mainHandler.post(new UiTask(this, 5));
        }
    }

    public final void updateFlagIcon(String flagCode) {
        // region_auto is used for an empty code and for "default_flag". Any other code is
        // lower-cased with Locale.ENGLISH and looked up as a drawable name, so "DE" looks for
        // "de".
        int resID = R.drawable.region_auto;
        if (!TextUtils.isEmpty(flagCode) && !"default_flag".equals(flagCode)) {
            resID = getResources().getIdentifier(flagCode.toLowerCase(Locale.ENGLISH),
                    "drawable", getApplicationContext().getPackageName());
        }
        // The menu may not exist yet. onCreateOptionsMenu calls this method again, so the icon
        // catches up once the menu is built.
        if (optionsMenu != null)
            optionsMenu.getItem(0).setIcon(resID);
    }

    /**
     * Handles two request codes: 0 for VPN consent, which prepareVpnPermission also calls directly
     * with RESULT_OK and null data when consent already exists, and 1702 for LocationActivity.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: // 系统VPN权限请求
                // Consent granted: first-launch marking runs before the network check, so it
                // happens even when offline.
                if (resultCode == RESULT_OK) {
                    markFirstLaunch();
                    // Offline after consent: UiTask(0) runs on the UI thread and the connection is
                    // not started.
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        runOnUiThread(new UiTask(this, 0));
                        return;
                    }

                    // First-ever grant with no registered USER_NAME writes the "firstUse" mark and
                    // starts a Timer that runs ReconnectTimerTask after 500 ms and then every
                    // second, passing it the timer. Every other grant writes the mark if needed
                    // and posts ActivityTask(2) instead.
                    if (firstUseMark == null && prefs.getString("USER_NAME", null) == null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("firstUse", "firstUse");
                        editor.apply();
                        firstUseMark = "firstUse";
                        Timer timer = new Timer();
                        timer.schedule(new ReconnectTimerTask(this, timer), 500, 1000);
                    } else {
                        if (firstUseMark == null) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("firstUse", "firstUse");
                            editor.apply();
                            firstUseMark = "firstUse";
                        }
                        mainHandler.post(new ActivityTask(this, 2));
                    }
                } else {
                    // Consent refused or cancelled: the panel goes back to disconnected and
                    // DailyVpnService is stopped, with no failure tip.
                    updateConnectionState(false);
                }
                break;
            case 1702: // 位置选择回调
                // The region check only runs for RESULT_OK, because of the short-circuit. The code
                // relies on data being non-null whenever the result is OK.
                if (resultCode != RESULT_OK || showRegionBlockDialog()) break;
                // Set flag icon in app bar
                updateFlagIcon(data.getStringExtra("flag"));
                // Picking a server ends any current or pending session, so the next connection
                // uses the new choice.
                disconnectVpn();
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    // Offline after picking a server: ToastRunnable(3) runs and markFirstLaunch is
                    // skipped.
                    runOnUiThread(new ToastRunnable(3));
                    break;
                }

                markFirstLaunch();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Runs when the panel's connect button is tapped, because onCreate sets this activity as the
     * ConnectionPanel listener.
     */
    @Override
    public void onConnectionBtnClick(View view) {
        // A blocked region stops the click before first-launch marking or any state change.
        if (showRegionBlockDialog()) return;
        markFirstLaunch();
        // Computed once, so all the branches below see the same snapshot of the controller state.
        boolean isVpnConnected = vpnController != null && vpnController.connectionState == VpnController.VpnConnectionState.CONNECTED;
        // Being offline only blocks new connections; a connected VPN can still be turned off
        // without a network.
        if (!isVpnConnected && !NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.common_activity_main_isnot_ready_toast);
            return;
        }

        // Clicks are only debounced while not connected or connecting
        boolean debounce = false;
        // Clicks within 2000 ms are dropped, and lastClickTime is updated even on a dropped click.
        // Taps at 10000, 11500 and 13000 ms: the second is dropped (1500 < 2000), and the third is
        // dropped too, because it is measured from 11500.
        if (vpnController == null || (vpnController.connectionState != VpnController.VpnConnectionState.CONNECTED
                && vpnController.connectionState != VpnController.VpnConnectionState.CONNECTING)) {
            long now = System.currentTimeMillis();
            debounce = now - lastClickTime < 2000;
            lastClickTime = now;
        }

        if (debounce) return;
        // While connecting, every click is ignored; a connecting attempt can't be cancelled from
        // this button.
        if (vpnController != null && vpnController.connectionState == VpnController.VpnConnectionState.CONNECTING)
            return;

        // 标记本次连接并生成新的会话ID
        adsEnabled = true;
        String sessionId = UUID.randomUUID().toString();
        pendingSessionId.set(sessionId);
        // Disconnect if already connected
        if (isVpnConnected) {
            // Turning off a connected VPN runs ActivityTask(3) on the UI thread and skips the
            // fallback and the connect paths.
            runOnUiThread(new ActivityTask(this, 3));
            return;
        }

        // Start the connection
        try {
            // Any exception from the fallback, such as bad ping JSON, is ignored so the connection
            // still goes ahead with the current selection.
            fallBackToAutoIfSlowOrFull();
        } catch (Exception e) {
        }
        // With the ad manager active and the first-use mark set, the animation starts at once and
        // ConnectionCheckTask is polled every second after one second. Otherwise startConnection
        // goes straight to the consent flow.
        if (adManager.isActive() && firstUseMark != null) {
            startConnectingAnimation();
            Timer timer = new Timer();
            loadPendingItems();
            timer.schedule(new ConnectionCheckTask(this, timer), 1000, 1000);
        } else {
            // Start VPN connection
            startConnection();
        }
    }


    /**
     * Sets up account tasks, the idle timer, the one-time CA import, the UI, the receivers, the
     * service binding, rate counters, the notification permission and the daily tips dialog, in
     * that order.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // If the layout fails to inflate, ActivityRecovery takes over and nothing below runs,
        // including the service binding.
        try {
            super.onCreate(savedInstanceState);
        } catch (Resources.NotFoundException | InflateException e) {
            ActivityRecovery.recover(this);
            return;
        }
        // Set early so ToastUtil calls made from the tasks started below have an application to
        // use.
        ToastUtil.application = getApplication();
        Context ctx = getApplicationContext();
        AccountApi accountApi = new AccountApi();
        ApiConfig apiConfig = ProxyUtils.buildConfig();
        // A registered user runs ContextUrlTask with the stored name, and a new user runs UrlTask.
        // Both use the thread-pool executor, so they don't queue behind other AsyncTasks on the
        // default serial executor.
        String userName = prefs.getString("USER_NAME", null);
        if (userName != null) {
            new ContextUrlTask(accountApi, ctx, prefs, userName, apiConfig)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new UrlTask(accountApi, ctx, prefs, apiConfig).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // The first idle check fires two minutes after creation unless stateChanged moves it.
        idleTask = new MainTask(1);
        mainHandler.postDelayed(idleTask, TimeUnit.MINUTES.toMillis(2));
        AssetManager assetManager = getAssets();
        // The bundled certificate is imported only while "CA_IMPORTED_2021" is unset. The flag is
        // written after the try block even if parsing or storing threw, so the import is tried
        // only once per install.
        String tag = prefs.getString("CA_IMPORTED_2021", null);
        if (tag == null) {
            InputStream caInput = null;
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                caInput = assetManager.open("ca.cert.pem");
                X509Certificate ca = (X509Certificate) certificateFactory.generateCertificate(caInput);
                // The certificate is stored under a fixed alias in the "LocalCertificateStore"
                // keystore, and then TrustedCertificateManager's instance is reset.
                KeyStore keystore = KeyStore.getInstance("LocalCertificateStore");
                keystore.load(null, null);
                keystore.setCertificateEntry("Amazon_REA", ca);
                TrustedCertificateManager.getInstance().reset();
                keystore.getCertificateAlias(ca);
            } catch (Exception e) {
            } finally {
                if (caInput != null) {
                    try {
                        // Closing is best-effort; a failure to close doesn't stop the flag from
                        // being written below.
                        caInput.close();
                    } catch (IOException | NullPointerException e) {
                    }
                }
            }
            SharedPreferences.Editor sharedEditor = prefs.edit();
            sharedEditor.putString("CA_IMPORTED_2021", "X");
            sharedEditor.apply();
        }
        loadPendingItems();
        // Initialize ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Initialize Navigation drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // syncState matches the hamburger icon to whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // The panel is created before the receiver and the service binding, because both
        // uiReceiver and stateChanged use connectionPanel.
        connectionPanel = new ConnectionPanel(this);
        connectionPanel.listener = this;
        // Posted to nav_view, so ActivityTask(1) runs after this layout pass.
        findViewById(R.id.nav_view).post(new ActivityTask(this, 1));

        // Register broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_notification_cancel");
        filter.addAction("action_notification_open");
        filter.addAction("UnsatisfiedLinkErrorAction");
        filter.addAction("SERVER_NOT_IN_LIST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(uiReceiver, filter);

        // vpnController stays null until onServiceConnected, so every use checks for null.
        bindService(new Intent(this, DailyVpnStateService.class), vpnConnection, Context.BIND_AUTO_CREATE);

        // Read after the binding call and before the notification and click logic that depend on
        // it.
        firstUseMark = prefs.getString("firstUse", null);

        // app rate init
        Context context = getApplicationContext();
        // Double-checked lazy creation of the shared RateManager, built with the application
        // context so the singleton doesn't keep this activity alive.
        if (RateManager.instance == null) {
            synchronized (RateManager.class) {
                if (RateManager.instance == null) {
                    RateManager.instance = new RateManager(context);
                }
            }
        }
        RateManager rateManager = RateManager.instance;
        // The rate dialog in stateChanged only appears when the daily connect count equals exactly
        // 2.
        rateManager.threshold = 2;

        rateManager.dialogOptions.callback = new RateDialogListener(12);

        Context rateContext = rateManager.context;
        // An install date of 0 means it was never recorded. It is written once here, and
        // stateChanged measures days from it.
        if (RatePrefs.getPrefs(rateContext).getLong("android_rate_install_date", 0L) == 0L) {
            SharedPreferences.Editor installEditor = RatePrefs.getPrefs(rateContext).edit();
            installEditor.putLong("android_rate_install_date", new Date().getTime());
            installEditor.apply();
        }
        // Each launch reads the count, adds one and writes it back, so the first launch stores 1.
        int launchTimes = rateContext.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE)
                .getInt("android_rate_launch_times", 0) + 1;
        SharedPreferences.Editor launchEditor = RatePrefs.getPrefs(rateContext).edit();
        launchEditor.putInt("android_rate_launch_times", launchTimes);
        launchEditor.apply();

        // On API 33 and up, notifications are asked for once, and only after first use. "a13n" is
        // set whether or not the dialog appears or is granted, so a refusal is never asked again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 起需要通知权限,只申请一次
            if (!prefs.getBoolean("a13n", false) && firstUseMark != null) {
                // registerForActivityResult has to be called before the activity reaches STARTED,
                // which is why it is called here in onCreate.
                final ActivityResultLauncher<String> requestPermissionLauncher =
                        registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                                new PermissionResultCallback(7));
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
                SharedPreferences.Editor sharedEditor = prefs.edit();
                sharedEditor.putBoolean("a13n", true);
                sharedEditor.apply();
            }
        }

        // If CharonVpnService reported a native library error, the activity goes straight to
        // recovery instead of showing tips or ads.
        if (CharonVpnService.libraryError) {
            ActivityRecovery.recover(this);
        } else {
            // The tips dialog is shown at most once a day
            boolean showTips = false;
            // Tips need a stored MIN_Build_VERSION above 95, and then appear once per calendar
            // day. The day string, such as 2024-05-01, is saved before the dialog shows, so a
            // second launch that day goes to the else branch.
            if (prefs.getInt("MIN_Build_VERSION", 0) > 95) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                if (!today.equals(AppPrefs.getPrefs().getString("last_connection_click_day", ""))) {
                    AppPrefs.getPrefs().edit().putString("last_connection_click_day", today).apply();
                    showTips = true;
                }
            }
            if (showTips) {
                // Show dailog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
                builder.setView(dialogView);
                builder.setCancelable(false);
                SharedPreferences shared = getSharedPreferences("VPNSelfPrefs", MODE_PRIVATE);
                // The message comes from "TIPS_MSG" in VPNSelfPrefs, with a built-in two-line
                // default when it is absent.
                String tips = shared.getString("TIPS_MSG", "1. Get the latest features!\n2. Bug fixes!");

                TextView titleTV = dialogView.findViewById(R.id.dialog_title);
                PackageManager packageManager = getPackageManager();
                String label = getApplicationInfo().loadLabel(packageManager).toString();
                // The title is the tips title string, a space, then the app label from the package
                // manager.
                String title = getString(R.string.common_tips_dailog_title) + " " + label;
                titleTV.setText(title);

                TextView msgTV = dialogView.findViewById(R.id.dialog_msg);
                msgTV.setText(tips);

                AlertDialog dialog = builder.create();
                dialog.show();

                // The buttons are looked up in the inflated layout and wired after show(); the
                // dialog has no built-in buttons and can't be cancelled, so these two are its
                // exits.
                View updateBtn = dialogView.findViewById(R.id.dialog_cancle);
                updateBtn.setOnClickListener(new TipsDialogClickListener(this, dialog));
                View okTV = dialogView.findViewById(R.id.dialog_ok);
                okTV.setOnClickListener(new DialogDismissClickListener(dialog, 0));
            } else {
                // ActivityTask(0) only runs when no tips dialog is shown, and it is posted to
                // ad_bar so it runs after layout.
                findViewById(R.id.ad_bar).post(new ActivityTask(this, 0));
            }
        }
        // Back closes an open drawer first. Otherwise the task moves to the background and the
        // activity is not finished, so the binding and receivers stay in place.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    moveTaskToBack(false);
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(MainActivity.this, onBackPressedCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_options, menu);
        //Update server flag icon in toolbar.
        optionsMenu = menu;
        // The flag is drawn as soon as the menu exists, using the saved country code or
        // region_auto.
        updateFlagIcon(prefs.getString("SelectedServerCountryCode", "default_flag"));
        return true;
    }

    @Override
    public final void onDestroy() {
        // Stops the foreground VPN service and undoes the receiver and binding set up in onCreate
        // before clearing the upload work.
        DailyVpnService.stop(getApplicationContext());
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uiReceiver);
        // onCreate always binds, so the connection is released even when no controller is held.
        unbindService(vpnConnection);

        // Upload work is cancelled only when the manager, its WorkManager and its context all
        // exist. The tag is built from the package name, so it matches every worker of this app.
        AdUploadManager manager = AdManagerHolder.uploadManager;
        if (manager != null) {
            Context ctx = manager.context;
            if (manager.workManager != null && ctx != null) {
                // 取消所有 tag 的任务
                String tag = ctx.getPackageName() + ".AdUploadTask.Worker";
                manager.workManager.cancelAllWorkByTag(tag);
                // 再取消特定 id
                if (AdUploadManager.workId != null) {
                    // The stored work id is cancelled separately when present and then cleared, so
                    // a new instance starts without a stale id.
                    manager.workManager.cancelWorkById(AdUploadManager.workId);
                }
                // 清空静态变量
                AdUploadManager.workId = null;
            }
        }
        // super.onDestroy runs last, after all the cleanup that still uses this activity.
        AutoDisconnectTracker.reset(getApplicationContext());

        super.onDestroy();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer item opens a screen or starts an action, and the drawer is closed after any
        // item, including unknown ones.
        int itemId = item.getItemId();
        if (itemId == R.id.nav_proxy) {
            //  Redirect to proxy filter activity
            Intent intent = new Intent(this, ProxyFilterActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_email) {
            //  Send feedback e-mail
            SharedPreferences shared = getSharedPreferences("VPNSelfPrefs", MODE_PRIVATE);
            String[] to = {"feedback@support.example"};
            // An unregistered user gets an empty User Id line in the body.
            String userId = shared.getString("USER_NAME", "");
            String subject = getResources().getString(com.yoobool.common.R.string.common_feed_back_title);
            String msg = getResources().getString(com.yoobool.common.R.string.common_feed_back_text);
            String country = getResources().getConfiguration().locale.getCountry();
            String language = getResources().getConfiguration().locale.getLanguage();
            String appName = getString(R.string.app_name);
            String appVersion = AppInfoUtil.getVersionName(getApplicationContext());
            String phoneName = android.os.Build.MANUFACTURER;
            String phoneModel = android.os.Build.MODEL;
            // If the model already starts with the manufacturer name, the capitalized model alone
            // is used. Otherwise the capitalized manufacturer and the model are joined with a
            // space. Both variables end up with the same text in the second case.
            if (phoneModel.startsWith(phoneName)) {
                phoneName = AppInfoUtil.capitalize(phoneModel);
            } else {
                phoneModel = AppInfoUtil.capitalize(phoneName) + " " + phoneModel;
                phoneName = phoneModel;
            }

            StringBuilder builder = new StringBuilder();
            builder.append(msg);
            builder.append("\n\n\n\nCountry: ").append(country);
            builder.append("\nSystem Language: ").append(language);
            builder.append("\nApp Name: ").append(appName);
            builder.append("\nApp Version: ").append(appVersion);
            builder.append("\nUser Id: ").append(userId);
            builder.append("\nModel: ").append(phoneName);
            // network type

            String networkName = "Mobile";
            ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivity == null) {
                networkName = "";
            } else {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        boolean available;
                        boolean isWifi = false;
                        try {
                            NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
                            available = mNetworkInfo != null && mNetworkInfo.isAvailable();
                            // Before M, WiFi is reported when the WiFi network is CONNECTED or
                            // CONNECTING and some network is active.
                            if (available) {
                                NetworkInfo info = mConnectivity.getNetworkInfo(
                                        ConnectivityManager.TYPE_WIFI);
                                if (info != null) {
                                    NetworkInfo.State wifi = info.getState();
                                    isWifi =
                                            wifi != null && (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING);
                                }
                            }
                        } catch (SecurityException ignored) {
                            available = false;
                        }
                        if (!available) {
                            networkName = "";
                        } else if (isWifi) {
                            networkName = "WiFi";
                        }
                    } else {
                        try {
                            NetworkCapabilities networkCapabilities =
                                    mConnectivity.getNetworkCapabilities(mConnectivity.getActiveNetwork());
                            // Every active network without cellular transport counts as WiFi
                            if (networkCapabilities != null
                                    && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                networkName = "WiFi";
                            }
                        } catch (SecurityException ignored) {
                        }
                    }
                } catch (Exception ex) {
                }
            }

            builder.append("\nNetwork: ").append(networkName);
            // network operator

            String networkOperatorName = "";
            TelephonyManager telephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // An empty string means no operator, for example with no SIM or on a WiFi-only
                // tablet.
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            }
            builder.append("\nOperator Name: ").append(networkOperatorName);
            // android SDK
            int sdk = android.os.Build.VERSION.SDK_INT;
            String sdkRelease = android.os.Build.VERSION.RELEASE;
            builder.append("\nAndroid SDK: ").append(sdk).append(" (").append(sdkRelease).append(
                    ")");
            msg = builder.toString();
            // The body ends with the device details, so a reply can be matched to the device.
            EmailSender.send(MainActivity.this, to, subject, msg);
        } else if (itemId == R.id.nav_share) {
            Intent intent = new Intent(this, DailyShareActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_rate) {
            // The rate dialog is shown only while the activity isn't finishing. If showing it
            // throws, the Play Store app is tried, then the web store page, and nothing happens if
            // neither resolves.
            try {
                if (RateManager.instance != null && !isFinishing()) {
                    RateManager.instance.show(this);
                }
            } catch (Exception e) {
                String packageName = getApplicationContext().getPackageName();
                String urlString = "market://details?id=" + packageName;

                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse(urlString));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rateIntent.setPackage("com.android.vending");

                if (rateIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(rateIntent);
                } else {
                    urlString =
                            "https://play.google.com/store/apps/details?id=" + packageName;
                    rateIntent.setData(Uri.parse(urlString));
                    if (rateIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(rateIntent);
                    }
                }
            }
        } else if (itemId == R.id.nav_settings) {
            Intent intent = new Intent(this, DailySettingsActivity.class);
            startActivity(intent);
        }

        // The drawer closes and true is returned for every item, so the selection is always
        // consumed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Only the location action is handled; false lets other items reach the default handling.
        if (id != R.id.action_location) {
            return false;
        }
        // Show location selection
        if (connectionPanel != null) {
            AnimatorSet animatorSet = connectionPanel.failTipAnimator;
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            connectionPanel.failTip.setVisibility(View.INVISIBLE);
            // Changing servers is refused while connecting. The fail tip is still hidden first, so
            // it doesn't stay on screen behind the toast.
            if (ConnectionPanel.connectionStatus == ConnectionPanel.ConnectionStatus.CONNECTING) {
                ToastUtil.show(R.string.common_activity_unable_to_change_server_toast);
                return true;
            }
        }
        Intent intent = new Intent(this, LocationActivity.class);
        // Request code 1702 is handled in onActivityResult, which updates the flag and disconnects
        // when a server is picked.
        startActivityForResult(intent, 1702);
        AnalyticsHolder.logEvent(null, "select_server");
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The launched flag is read and cleared at once, so the overlay is considered once per
        // flag set and not on every resume.
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        boolean mainActivityLaunched = tracker.mainActivityLaunched;
        tracker.mainActivityLaunched = false;
        if (mainActivityLaunched) {
            long stoppedTime = tracker.lastStoppedTime;
            long timeSinceStopped = System.currentTimeMillis() - stoppedTime;
            // The overlay needs a recorded stop time, more than two minutes away, shouldShowAd
            // true and no active ad. Stopped three minutes ago qualifies, 90 seconds does not.
            if (stoppedTime > 0 && timeSinceStopped > TimeUnit.MINUTES.toMillis(2) && shouldShowAd() && !adManager.isActive()) {
                try {
                    Window window = getWindow();
                    // Status bar changes are best-effort; a failure doesn't stop the overlay.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(android.R.color.black));
                } catch (Exception e) {
                }

                FrameLayout adView = findViewById(R.id.restartInterstitialAd);

                ViewFader.fade(adView, 0, 0.75f);
                CloseResumeOverlayTask closeRunnable = new CloseResumeOverlayTask(6, this, adView);
                // CloseResumeOverlayTask runs 1250 ms later to close the overlay faded in just
                // above.
                mainHandler.postDelayed(closeRunnable, 1250L);
            }
        }
    }

    @Override
    public final void stateChanged() {
        // This listener is only registered in onServiceConnected, after vpnController has been
        // set.
        switch (vpnController.connectionState) {
            case CONNECTING:
                // Only the phase is recorded here; the connecting UI was already set by
                // startConnectingAnimation or the tasks.
                connectionPhase = 0;
                return;
            case CONNECTED:
                connectionPhase = 1;
                ConnectionPanel.connectionStatus = ConnectionPanel.ConnectionStatus.CONNECTED;
                if (!connectionPanel.isAnimationsDisabled()) {
                    connectionPanel.beeView.reset();
                    connectionPanel.beeView.setImageResource(R.drawable.connected_bee);
                    connectionPanel.animateBee(2.0f, true);
                    connectionPanel.beeAnimator.stop();
                }
                connectionPanel.statusText.setText(R.string.stat_connected);
                connectionPanel.progressBar.setVisibility(View.GONE);
                connectionPanel.progressBar.setProgress(0);
                connectionPanel.statusIcon.setImageResource(R.mipmap.success_ico);
                connectionPanel.statusIcon.setVisibility(View.VISIBLE);
                connectionPanel.chronometer.setVisibility(View.VISIBLE);
                if (!connectionPanel.isCollapsed()) {
                    connectionPanel.infoView.setVisibility(View.VISIBLE);
                }
                connectionPanel.retryView.setVisibility(View.GONE);
                connectionPanel.chronometer.setBase(SystemClock.elapsedRealtime());
                connectionPanel.chronometer.start();
                // Finish the progress animation
                connectionPanel.progressAnimator.cancel();

                // An unregistered user gets UiTask(1) fifteen seconds after connecting.
                if (prefs.getString("USER_NAME", null) == null) {
                    UiTask reconnectTask = new UiTask(this, 1);
                    mainHandler.postDelayed(reconnectTask, 15000);
                }

                // Reset the retry count
                retryCount = 0;
                if (adsEnabled) {
                    if (RateManager.instance != null && RateManager.instance.context != null) {
                        RateManager rateManager = RateManager.instance;
                        Context context = rateManager.context;

                        // 距离安装的天数有变化时重新计数
                        long installDate = RatePrefs.getPrefs(context).getLong("android_rate_install_date", 0L);
                        // Days since install are compared with the last stored day. A new day
                        // restarts the count at 1, the same day adds one. Install ten days ago
                        // with last day 9 stores 1 and then day 10; a second connection that day
                        // stores 2.
                        int connectCount = (int) ((new Date().getTime() - installDate) / DateUtils.DAY_IN_MILLIS)
                                > RatePrefs.getPrefs(context).getInt("android_rate_last_connect_date", 0) ? 1
                                : RatePrefs.getPrefs(context).getInt("android_rate_connect_count", 0) + 1;
                        SharedPreferences.Editor editor1 = RatePrefs.getPrefsEditor(context);
                        editor1.putInt("android_rate_connect_count", connectCount);
                        editor1.apply();


                        long installDate2 = RatePrefs.getPrefs(context).getLong("android_rate_install_date", 0L);
                        int lastConnectDate = (int) ((new Date().getTime() - installDate2) / DateUtils.DAY_IN_MILLIS);
                        SharedPreferences.Editor editor2 = RatePrefs.getPrefsEditor(context);
                        editor2.putInt("android_rate_last_connect_date", lastConnectDate);
                        editor2.apply();

                        // After the click-threshold flag, and while the never-show flag is at its
                        // default true, each connection also raises the after-click counter.
                        boolean isClickGreaterThanThreshold = RatePrefs.getPrefs(context)
                                .getBoolean("android_rate_is_click_greater_than_threshold", false);
                        boolean isNeverShowShareDialog = RatePrefs.getPrefs(context)
                                .getBoolean("android_rate_is_never_show_share_dialog", true);
                        if (isClickGreaterThanThreshold && isNeverShowShareDialog) {
                            int connectCountAfterClick = RatePrefs.getPrefs(context)
                                    .getInt("android_rate_connect_count_after_click", 0) + 1;
                            SharedPreferences.Editor editor3 = RatePrefs.getPrefsEditor(context);
                            editor3.putInt("android_rate_connect_count_after_click", connectCountAfterClick);
                            editor3.apply();
                        }
                    }
                    // 一次连接成功,尝试弹出评分对话框
                    if (RateManager.instance != null) {
                        RateManager rateManager = RateManager.instance;
                        Context context = rateManager.context;
                        // The rate dialog needs the agree flag (default true), an SDK missing from
                        // excludedSdks, the count equal to threshold and an activity that isn't
                        // finishing. binarySearch only gives a correct answer if excludedSdks is
                        // sorted.
                        if (RatePrefs.getPrefs(context).getBoolean("android_rate_is_agree_show_dialog", true)
                                && Arrays.binarySearch(rateManager.excludedSdks, Build.VERSION.SDK_INT) < 0
                                && RatePrefs.getPrefs(context).getInt("android_rate_connect_count", 0) == rateManager.threshold
                                && !isFinishing()) {
                            RateManager.instance.show(this);
                        }
                    }

                    // make sure activity is visible
                    if (shouldShowAd() && ActivityLifecycleTracker.getInstance().isResumed) {
                            adManager.showAd(this);
                    }
                    // reset ad state
                    adsEnabled = false;

                }

                // The first connection pushes the idle task back to five minutes from now, and
                // idlePending stops later connections from moving it again.
                if (idleTask != null && idlePending) {
                    //reset idle timer
                    mainHandler.removeCallbacks(idleTask);
                    mainHandler.postDelayed(idleTask, TimeUnit.MINUTES.toMillis(5));
                    idlePending = false;
                }

                break;
            case DISABLED:
                // DISABLED while the phase is 0 means the attempt failed. The first failure
                // retries if an activity is resumed; the second, or any failure while not resumed,
                // shows the failed state and reports it.
                if (connectionPhase == 0) {
                    retryCount++;
                    if (retryCount < 2 && ActivityLifecycleTracker.getInstance().isResumed) {
                        // An attempt that failed within 2000 ms is retried through UiTask(4) after
                        // five seconds. A slower failure asks for consent again at once.
                        long connectingElapsedTime = System.currentTimeMillis() - lastAttemptTime;
                        if (connectingElapsedTime < 2000) {
                            mainHandler.postDelayed(new UiTask(this, 4), 5000);
                        } else {
                            prepareVpnPermission();
                        }
                    } else {
                        // connect failed after retry
                        updateConnectionState(true);
                        retryCount = 0;
                        // reports connect failed
                        String username = prefs.getString("USER_NAME", "un_register_user");
                        String ipAddr = IpAddressHolder.ipAddress;
                        // The report uses the stored user name, or "un_register_user", and
                        // IpAddressHolder.ipAddress, with a fixed address string when that is
                        // null.
                        ConnectFailedHttpManager.reportConnectFailure(username, ipAddr == null ? "10.10.8.8" : ipAddr);
                    }
                } else {
                    // Leaving a connection, or an idle state, resets the panel without a failure
                    // tip.
                    updateConnectionState(false);
                }
                // Reset on every DISABLED event, so a later DISABLED is read as a plain disconnect
                // until CONNECTING comes again.
                connectionPhase = -1;
                return;
            default:
                break;
        }
    }

    /**
     * isFail true shows the failed state with either a tip or the retry view, and false resets the
     * panel and the auto-disconnect tracker. Both paths stop DailyVpnService.
     */
    public final void updateConnectionState(boolean isFail) {
        ConnectionPanel.connectionStatus = isFail ? ConnectionPanel.ConnectionStatus.FAILED : ConnectionPanel.ConnectionStatus.DISCONNECTED;
        if (isFail) {
            ImageView statusIcon = connectionPanel.statusIcon;
            ProgressBar progressBar = connectionPanel.progressBar;
            BeeView beeView = connectionPanel.beeView;
            Chronometer chronometer = connectionPanel.chronometer;

            connectionPanel.statusText.setText(R.string.stat_failed);
            if (!connectionPanel.isAnimationsDisabled()) {
                beeView.reset();
                beeView.setImageResource(R.drawable.failed_bee);
                connectionPanel.animateBee(1.2f, true);
                connectionPanel.beeAnimator.stop();
            }
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            statusIcon.setImageResource(R.mipmap.error_ico);
            statusIcon.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.INVISIBLE);
            connectionPanel.infoView.setVisibility(View.GONE);
            chronometer.setBase(0);
            chronometer.stop();
            // Finish the progress animation
            connectionPanel.progressAnimator.cancel();

            // Show fail tip
            View failTip = connectionPanel.failTip;
            // The fail tip appears for the first two failures per install, with the count kept in
            // AppPrefs. From the third on, the retry view shows instead, unless the panel is
            // collapsed.
            int count = AppPrefs.getPrefs().getInt("connection_failed_count", 0);

            final boolean tipLimitReached = count >= 2;
            if (!tipLimitReached) {
                // adjust position
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) failTip.getLayoutParams();
                // The tip is anchored to the parent's start edge: right and end in RTL, left and
                // start otherwise, with the opposite constraints cleared.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                } else {
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                failTip.setLayoutParams(params);
                // Align the tip with the location button
                View locationBtn = connectionPanel.rootView.findViewById(R.id.action_location);
                if (locationBtn != null) {
                    int[] controlPos = new int[2];
                    locationBtn.getLocationOnScreen(controlPos);
                    int x = controlPos[0];
                    // Centers the tip on the location button using screen x plus half the button
                    // minus half the tip. x 900, button 96 and tip 200 give 900 + 48 - 100 = 848.
                    // Integer division drops odd halves.
                    failTip.setTranslationX(x + locationBtn.getWidth() / 2 - failTip.getWidth() / 2);
                }

                // update connection failed count
                AppPrefs.getPrefs().edit().putInt("connection_failed_count", count + 1).apply();
                failTip.setVisibility(View.VISIBLE);
                // animate tip
                ObjectAnimator animator = ObjectAnimator.ofFloat(failTip, "translationY", 0, DisplayUtils.dpToPx(failTip.getContext(), 12), 0);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                connectionPanel.failTipAnimator = new AnimatorSet();
                connectionPanel.failTipAnimator.play(animator);
                connectionPanel.failTipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                connectionPanel.failTipAnimator.setDuration(1200);
                connectionPanel.failTipAnimator.start();
            } else {
                if (!connectionPanel.isCollapsed()) {
                    connectionPanel.retryView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Reset the panel
            connectionPanel.reset();
            AutoDisconnectTracker.reset(getApplicationContext());
        }
        DailyVpnService.stop(getApplicationContext());
    }

    // Connection to DailyVpnStateService, which hands over the VpnController
    public final ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // Adding this activity to the controller's listeners is what makes state changes reach
            // stateChanged.
            MainActivity.this.vpnController = ((VpnController.VpnServiceBinder) service).getController();
            MainActivity.this.vpnController.listeners.add(MainActivity.this);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // After the service goes away, the null checks in the click, disconnect and start
            // paths treat the VPN as not connected.
            MainActivity.this.vpnController = null;
        }
    };


    // Start VPN connection
    public final void startConnection() {
        // A second call while connected or connecting does nothing. Otherwise UiTask(3) runs on
        // the UI thread before the consent check.
        if (vpnController != null && (vpnController.connectionState == VpnController.VpnConnectionState.CONNECTED
                || vpnController.connectionState == VpnController.VpnConnectionState.CONNECTING)) {
            return;
        }
        runOnUiThread(new UiTask(this, 3));
        prepareVpnPermission();
    }

    /**
     * Also used by stateChanged for retries, so it repeats the connected and connecting guard.
     */
    public final void prepareVpnPermission() {
        if (vpnController != null && (vpnController.connectionState == VpnController.VpnConnectionState.CONNECTED
                || vpnController.connectionState == VpnController.VpnConnectionState.CONNECTING)) {
            return;
        }
        Intent intent;
        try {
            // VpnService.prepare returns an Intent when consent is still needed and null when it
            // is already granted. Its IllegalStateException gets ToastRunnable(1), and any other
            // error MainTask(2).
            intent = VpnService.prepare(MainActivity.this);
        } catch (IllegalStateException e) {
            runOnUiThread(new ToastRunnable(1));
            return;
        } catch (Exception e) {
            runOnUiThread(new MainTask(2));
            return;
        }
        if (intent != null) {
            try {
                // The consent result comes back to onActivityResult with request code 0. A missing
                // consent activity shows ToastRunnable(2).
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException | NullPointerException e) {
                runOnUiThread(new ToastRunnable(2));
            }
        } else {
            // Consent already held: the granted branch of onActivityResult runs straight away with
            // null data, which that branch doesn't read.
            onActivityResult(0, RESULT_OK, null);
        }
    }

    /**
     * Bound to the main looper, so every UiTask, ActivityTask and MainTask posted through it runs
     * on the UI thread, even when posted from a Timer thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final BroadcastReceiver uiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A native link error disconnects, resets the panel to disconnected, stops the service
            // and hands the activity to ActivityRecovery, in that order.
            if ("UnsatisfiedLinkErrorAction".equals(intent.getAction())) {
                // Native library error: disconnect and recover the activity
                disconnectVpn();
                ConnectionPanel.connectionStatus = ConnectionPanel.ConnectionStatus.DISCONNECTED;
                connectionPanel.reset();
                DailyVpnService.stop(MainActivity.this.getApplicationContext());
                ActivityRecovery.recover(MainActivity.this);
            } else if ("SERVER_NOT_IN_LIST_ACTION".equals(intent.getAction())) {
                // If selected server is not in server list, reset to default.
                resetServerSelection(prefs);
            }
        }

    };

}
