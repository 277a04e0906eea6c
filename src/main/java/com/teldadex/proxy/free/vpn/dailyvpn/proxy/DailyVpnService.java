/*
 * Runs the VPN as an Android service built on CharonVpnService. Each start intent either asks to
 * disconnect or picks a server from saved preferences and the server list, builds a VpnProfile
 * with a derived password, and hands it to the base class through setNextProfile. A single ongoing
 * status notification with id 6296 is shared by startForeground, showNotifications and
 * cancelNotifications. Its text follows the controller state through stateChanged and through
 * local broadcasts that reach notificationReceiver. onCreate binds DailyVpnStateService, and the
 * first CONNECTED state after a start request schedules a unique WorkManager job that fires after
 * the saved lifetime in minutes.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.proxy;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import actions.PostedTask;

import app.server.Server;
import app.server.ServerList;
import app.server.ServerSettings;
import app.server.VpnProfile;

import com.flashsocket.vpn.wine.logic.CharonVpnService;
import com.flashsocket.vpn.wine.logic.VpnController;
import com.flashsocket.vpn.wine.utils.Utils;
import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.util.DailyWorker;

import listener.AdResultListener;

import persistence.MultiPurposeTask;

import selection.IpAddressHolder;

import autodisconnect.AutoDisconnectTracker;
import autodisconnect.WorkInfoObserver;

import util.AppHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyVpnService extends CharonVpnService {
    /**
     * Time of the last start request that reached the debounce check; static, so it spans service
     * instances. A request within 200 ms of the previous one skips setNextProfile but still
     * updates this value.
     */
    public static long lastStartRequestTime;
    // Set on every start request; cleared once the connected state has been handled
    public volatile boolean notifyOnConnect = true;
    /**
     * Main-looper handler, created lazily in onStartCommand on Android 11 and later; it posts the
     * delayed PostedTask one second after the service goes foreground.
     */
    public Handler handler;
    /**
     * Last notification built or shown; static, so onStartCommand reuses it for startForeground
     * instead of building the "ready" notification again.
     */
    public static Notification currentNotification;

    /**
     * Static accessor for the inherited mService controller; the receiver checks the result for
     * null before reading connectionState.
     */
    public static VpnController getService(DailyVpnService service) {
        return service.mService;
    }
    /**
     * Receives the local broadcasts registered in onCreate. Cancel drops the foreground state and
     * removes the notification. Open redraws the notification with the waiting or the connected
     * text, depending on the controller state. It does nothing in any other state, or when
     * POST_NOTIFICATIONS is not granted on Android 13 and later.
     */
    public final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_notification_cancel".equals(intent.getAction())) {
                stopForeground(true);
                cancelNotifications(getApplicationContext());
            } else if ("action_notification_open".equals(intent.getAction()) && getService(DailyVpnService.this) != null) {
                if (getService(DailyVpnService.this).connectionState == VpnController.VpnConnectionState.CONNECTING) {
                    Context applicationContext = getApplicationContext();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    // The stored result lets a later startForeground show the same status text.
                    currentNotification = showNotifications(applicationContext.getApplicationContext(), applicationContext.getString(R.string.notification_status_waiting));
                } else if (getService(DailyVpnService.this).connectionState == VpnController.VpnConnectionState.CONNECTED) {
                    Context applicationContext = getApplicationContext();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    currentNotification = showNotifications(DailyVpnService.this.getApplicationContext(), DailyVpnService.this.getString(R.string.notification_status_connected));
                }
            }
        }
    };

    /**
     * Removes only the status notification with id 6296; the app's other notifications stay.
     */
    public static void cancelNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(6296);
        }
    }

    /**
     * Leaves the foreground, removes the status notification and stops the service; the engine
     * closes its tunnel as the service ends.
     */
    public static void stop(Context context) {
        cancelNotifications(context);
        context.stopService(new Intent(context, DailyVpnService.class));
    }

    /**
     * Convenience overload that wraps the status text in an AdResultListener, which serves as the
     * NotificationConfigurer for the builder.
     */
    public static Notification buildNotification(@NonNull Context context, String statusText) {
        return buildNotification(context, new AdResultListener(context, statusText));
    }

    /**
     * Builds the shared base notification: ongoing, low priority, alerting only once and opening
     * MainActivity. The configurer then adds its own fields before build is called.
     */
    public static Notification buildNotification(@NonNull Context context, NotificationConfigurer configurer) {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_IMMUTABLE is added only from API 23, where the flag exists.
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 12368, intent, pendingIntentFlags);
        // The channel id is the package name, so on Android 8 and later the notification appears
        // only if a channel with this id exists.
        String channelId = context.getPackageName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setWhen(0L)
                .setContentIntent(pendingIntent);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE).setLocalOnly(true);
        // If the app's notification icon can't be set, the icon from ApplicationInfo is used
        // instead; a second failure leaves the icon unset.
        try {
            builder.setSmallIcon(R.drawable.notification_icon);
        } catch (Exception ex) {
            try {
                builder.setSmallIcon(context.getApplicationInfo().icon);
            } catch (Exception ignored) {}
        }
        configurer.configure(builder);
        return builder.build();
    }
    /**
     * Posts the notification only when the "open_notification" preference (default true) is on and
     * POST_NOTIFICATIONS is granted. The built notification is returned either way, so callers can
     * still store it.
     */
    public static Notification showNotifications(Context context, String statusText) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context, new AdResultListener(context, statusText));
        if (manager != null) {
            // AppHolder.application may still be null; it is filled from currentApplication so the
            // default preferences can be read.
            Application application = AppHolder.application;
            if (application == null) {
                application = AppHolder.currentApplication();
                AppHolder.setApplication(application);
            }
            if (PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()).getBoolean("open_notification", true)
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                manager.notify(6296, notification);
            }
        }
        return notification;
    }

    @Override
    public void onCreate() {
        // The log file and the app directory both sit in the app's private files directory.
        mLogFile = getFilesDir().getAbsolutePath() + File.separator + "charon.log";
        mAppDir = getFilesDir().getAbsolutePath();
        // The service itself is the Runnable for this thread; onCreate only creates the thread and
        // does not start it.
        mConnectionHandler = new Thread(this);
        // BIND_AUTO_CREATE creates DailyVpnStateService if it is not running. stateChanged and the
        // receiver do nothing while mService is null.
        bindService(new Intent(this, DailyVpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_notification_cancel");
        filter.addAction("action_notification_open");
        // Local broadcasts reach this receiver only from inside the app; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips everything and just returns START_NOT_STICKY.
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8 and later, startForeground is called on every start, so a "ready"
                // notification is built on first use and reused afterwards.
                if (currentNotification == null) {
                    String title = getString(R.string.notification_title);
                    String content = getString(R.string.notification_status_ready);
                    currentNotification = buildNotification(getApplicationContext(), new MultiPurposeTask(1, content, title));
                }
                // Android 14 requires a foreground service type, and special use is passed there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(6296, currentNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(6296, currentNotification);
                }
                // On Android 11 and later, a PostedTask built with this service and 6 runs on the
                // main looper one second later. On Android 8 to 10 the service leaves the
                // foreground at once and removes the notification.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (handler == null) {
                        handler = new Handler(getMainLooper());
                    }
                    handler.postDelayed(new PostedTask(this, 6), 1000);
                } else {
                    stopForeground(true);
                }
            }
            String action = intent.getAction();
            // A disconnect request clears the next profile and returns before any server selection
            // or debounce.
            if ("com.flashsocket.vpn.wine.CharonVpnService.DISCONNECT".equals(action)) {
                super.setNextProfile(null);
                return START_NOT_STICKY;
            }
            // Re-armed so that the next CONNECTED state shows the notification and schedules the
            // auto-disconnect.
            notifyOnConnect = true;
            Context context = getApplicationContext();
            SharedPreferences prefs = getSharedPreferences("VPNSelfPrefs", MODE_PRIVATE);
            VpnProfile mVpnProfile = new VpnProfile();
            String savedUsername = prefs.getString("USER_NAME", null);
            // "0001" means automatic selection and is the default when no sid was saved.
            String sid = prefs.getString("SelectedServerSid", "0001");
            // With no saved user name, the default profile is used and no server lookup happens.
            if (savedUsername == null) {
                mVpnProfile = ServerSettings.createDefault();
            } else {
                List<Server> serverList = ServerList.getServers(context, prefs);
                // The saved sid is checked only when it is not automatic and the list has loaded.
                if (!"0001".equals(sid) && serverList != null) {
                    ArrayList<String> sids = new ArrayList<>();
                    for (int i = 0; i < serverList.size(); ++i) {
                        sids.add(serverList.get(i).getSid());
                    }
                    // The saved server is gone from the list: fall back to automatic selection
                    if (sids.indexOf(sid) == -1) {
                        ServerList.selectedServer = null;
                        sid = "0001";
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SERVER_NOT_IN_LIST_ACTION"));
                    }
                }
                // Selection order: a server that is already selected; otherwise the server
                // matching the saved sid, or index 1 when none matches and there are at least two;
                // for automatic selection with more than two servers, a random index among the
                // first five.
                Server currentServer = ServerList.selectedServer;
                Server chosen;
                if (currentServer != null) {
                    chosen = currentServer;
                } else {
                    List<Server> servers = ServerList.getServers(context, prefs);
                    if (servers.size() == 0) {
                        chosen = null;
                    } else {
                        Server match = null;
                        if (!sid.equals("0001")) {
                            for (Server srv : servers) {
                                if (sid.equals(srv.getSid())) {
                                    match = srv;
                                    break;
                                }
                            }
                            if (match == null && servers.size() >= 2) {
                                match = servers.get(1);
                            }
                            chosen = match;
                        } else {
                            // With two or fewer servers, an auto server is created instead of
                            // taking a list entry.
                            if (servers.size() <= 2) {
                                chosen = ServerList.createAutoServer();
                            } else {
                                // Rotate among the first few servers, never picking the same index twice in a row
                                int size = servers.size();
                                // The random range is capped at 5: with 8 servers the call is
                                // randomInt(1, 4), and with 3 servers it is randomInt(1, 2). A
                                // repeat of the previous rotationIndex is shifted: a repeated 1
                                // becomes 2, and a repeated 3 becomes 2.
                                int limit = size > 5 ? 5 : size;
                                int next = Utils.randomInt(1, limit - 1);
                                if (next != ServerList.rotationIndex) {
                                    ServerList.rotationIndex = next;
                                } else if (next == 1) {
                                    ServerList.rotationIndex = 2;
                                } else {
                                    ServerList.rotationIndex = next - 1;
                                }
                                try {
                                    Server selected = ServerList.selectedServer;
                                    // The rotated entry is used unless selectedServer has a
                                    // non-empty IP. An exception, such as an index out of range,
                                    // falls back to index 1, or to an auto server for short lists.
                                    if (selected == null || TextUtils.isEmpty(selected.getIp())) {
                                        selected = servers.get(ServerList.rotationIndex);
                                    }
                                    chosen = selected;
                                } catch (Exception e) {
                                    if (servers.size() > 2) {
                                        chosen = servers.get(1);
                                    } else {
                                        chosen = ServerList.createAutoServer();
                                    }
                                }
                            }
                        }
                    }
                }
                // A missing server, or one whose count exceeds the "max" preference (default 300),
                // is replaced with list entry 1, and that entry is saved as the selection.
                if (chosen == null || chosen.getCount() > prefs.getInt("max", 300)) {
                    try {
                        List<Server> fallbacks = ServerList.getServers(context, prefs);
                        chosen = fallbacks.get(1);
                        // A null entry 1 gives the default profile, which goes through the same
                        // 200 ms debounce before the method returns early.
                        if (chosen == null) {
                            mVpnProfile = ServerSettings.createDefault();
                            if (mVpnProfile.address == null) {
                                mVpnProfile.address = ServerList.serverHosts[Utils.randomInt(0, 3)];
                            }
                            long now = System.currentTimeMillis();
                            long delta = now - lastStartRequestTime;
                            if (delta >= 200L) {
                                super.setNextProfile(mVpnProfile);
                            }
                            lastStartRequestTime = now;
                            return START_NOT_STICKY;
                        }
                        ServerSettings.saveSelectedServer(prefs, chosen);
                    } catch (Exception e) {
                        // Same fallback as for a null entry: the default profile, a random host if
                        // it has none, then the debounce.
                        mVpnProfile = ServerSettings.createDefault();
                        if (mVpnProfile.address == null) {
                            mVpnProfile.address = ServerList.serverHosts[Utils.randomInt(0, 3)];
                        }
                        long now = System.currentTimeMillis();
                        long delta = now - lastStartRequestTime;
                        if (delta >= 200L) {
                            super.setNextProfile(mVpnProfile);
                        }
                        lastStartRequestTime = now;
                        return START_NOT_STICKY;
                    }
                }
                String addr = chosen.getIp();
                String country = chosen.getCountryName();
                // The password is derived from a hash of the user name
                String password = Utils.hashString(savedUsername + "1898");
                // The password is the nine characters at positions 6 to 14 of the hash, in reverse
                // order; a null hash gives an empty password.
                String reversed = password != null ? new StringBuilder(password.substring(6, 15)).reverse().toString() : "";
                mVpnProfile.address = addr;
                mVpnProfile.username = savedUsername;
                mVpnProfile.password = reversed;
                mVpnProfile.country = country;
                // mtu and port are assigned after applyDefaults, so the profile keeps these
                // values.
                ServerSettings.applyDefaults(mVpnProfile);
                // The chosen IP is published through the static IpAddressHolder.
                IpAddressHolder.ipAddress = addr;
                mVpnProfile.mtu = 1360;
                mVpnProfile.port = chosen.getPort();
            }
            // Covers both branches: a profile without an address gets a host from
            // ServerList.serverHosts at index Utils.randomInt(0, 3).
            if (mVpnProfile.address == null) {
                mVpnProfile.address = ServerList.serverHosts[Utils.randomInt(0, 3)];
            }
            // Ignore start requests arriving in quick succession
            long now = System.currentTimeMillis();
            long delta = now - lastStartRequestTime;
            // Example: requests at t, t+150 ms and t+300 ms. The second and third are both
            // skipped, because each one moves lastStartRequestTime forward, so a steady burst
            // stays ignored until a gap of 200 ms.
            if (delta >= 200L) {
                super.setNextProfile(mVpnProfile);
            }
            lastStartRequestTime = now;
        }
        return START_NOT_STICKY;
    }

    /**
     * When the task is swiped away, the notification is removed and the whole process is killed
     * once the base class has handled the removal.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopForeground(true);
        cancelNotifications(getApplicationContext());
        super.onTaskRemoved(rootIntent);
        try {
            Process.killProcess(Process.myPid());
        } catch (Exception ignored) {}
    }

    /**
     * Reacts to changes in the controller state; only CONNECTED and CONNECTING are handled, and
     * nothing happens while mService is null.
     */
    @Override
    public void stateChanged() {
        if (mService != null) {
            switch (mService.connectionState) {
                case CONNECTED:
                    // Only the first CONNECTED state after a start request shows the connected
                    // notification and schedules the auto-disconnect. Later CONNECTED callbacks do
                    // nothing until onStartCommand sets the flag again.
                    if (notifyOnConnect) {
                        Context context = getApplicationContext();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            currentNotification = showNotifications(getApplicationContext(), getString(R.string.notification_status_connected));
                        }
                        // Cleared even when the notification permission is missing, so the
                        // scheduling below still runs only once.
                        notifyOnConnect = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Application application = AppHolder.application;
                            if (application == null) {
                                application = AppHolder.currentApplication();
                                AppHolder.setApplication(application);
                            }
                            // With "open_notification" off, the service leaves the foreground and
                            // removes the notification once connected.
                            if (!PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()).getBoolean("open_notification", true)) {
                                stopForeground(true);
                                cancelNotifications(getApplicationContext());
                            }
                        }
                        // Schedule the automatic disconnect after the configured lifetime in minutes
                        Context appContext = getApplicationContext();
                        // The lifetime is stored as a string of minutes, default "30"; a value
                        // that is not numeric makes Long.parseLong throw NumberFormatException.
                        String lifetime = appContext.getSharedPreferences("VPNSelfPrefs", MODE_PRIVATE).getString("lifetime", String.valueOf(30));
                        AutoDisconnectTracker.track(appContext);
                        OneTimeWorkRequest oneTimeReq = new OneTimeWorkRequest.Builder(DailyWorker.class).addTag("daily_auto_disconnect_work").setInitialDelay(Long.parseLong(lifetime), TimeUnit.MINUTES).build();
                        WorkManager workManager = null;
                        try {
                            workManager = WorkManager.getInstance(appContext);
                        } catch (IllegalStateException ignored) {
                        }
                        // If WorkManager is not initialized, getInstance throws
                        // IllegalStateException and no work is scheduled, though
                        // AutoDisconnectTracker.track has already run.
                        if (workManager == null) {
                            break;
                        }
                        // REPLACE under a fixed unique name keeps at most one pending job.
                        // Example: with a lifetime of 30, a reconnect after 20 minutes cancels the
                        // first job, and the disconnect then fires 30 minutes after the reconnect.
                        workManager.enqueueUniqueWork("AUTO_DISCONNECT_WORKER_NAME", ExistingWorkPolicy.REPLACE, oneTimeReq);
                        LiveData<WorkInfo> workInfo = workManager.getWorkInfoByIdLiveData(oneTimeReq.getId());
                        // The request id is kept statically. observeForever has no lifecycle
                        // owner, so the observer stays registered until removeObserver is called
                        // on this LiveData; WorkInfoObserver receives both the service and the
                        // LiveData.
                        AutoDisconnectTracker.requestId = oneTimeReq.getId();
                        workInfo.observeForever(new WorkInfoObserver(this, workInfo));
                    }
                    break;
                case CONNECTING:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            // Keep the notification that is already shown
                            for (StatusBarNotification active : manager.getActiveNotifications()) {
                                if (active.getId() == 6296) {
                                    return;
                                }
                            }
                        }
                        Context context = getApplicationContext();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            break;
                        }
                        // Otherwise the waiting text is posted and stored. Below Android 8,
                        // CONNECTING changes nothing.
                        currentNotification = showNotifications(context.getApplicationContext(), context.getString(R.string.notification_status_waiting));
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lets callers of buildNotification fill in the shared base builder; in this class,
     * AdResultListener and MultiPurposeTask are passed in this role.
     */
    public interface NotificationConfigurer {
        void configure(NotificationCompat.Builder builder);
    }
}
