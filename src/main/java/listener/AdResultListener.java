/*
 * Notification configurer that sets the title from the notification_title resource and the content
 * text from the string given at construction, each time configure is called on a builder.
 */
package listener;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.proxy.DailyVpnService;

/**
 * Fills the status notification: the app's notification title and the given status text.
 */
public final class AdResultListener implements DailyVpnService.NotificationConfigurer {
    public final Context context;
    public final String statusText;

    public AdResultListener(Context context, String statusText) {
        this.context = context;
        this.statusText = statusText;
    }

    @Override
    public final void configure(NotificationCompat.Builder builder) {
        builder.setContentTitle(context.getString(R.string.notification_title)).setContentText(statusText);
    }
}
