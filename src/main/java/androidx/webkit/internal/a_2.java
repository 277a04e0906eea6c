/*
 * Static helpers that each wrap a single framework call for permissions, audio output, system
 * services and layer drawables; they keep no state and need no call order.
 */
package androidx.webkit.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioDeviceInfo;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.security.NetworkSecurityPolicy;

public final class a_2 {
    /**
     * Returns the platform's integer grant result for that permission, not a boolean, so callers
     * compare it against the granted constant.
     */
    public static int a(Context context) {
        return context.checkSelfPermission("android.permission.UPDATE_DEVICE_STATS");
    }

    public static AudioTrack.Builder h() {
        return new AudioTrack.Builder();
    }

    /**
     * setTransferMode returns the same builder, so the result can be chained straight into
     * build().
     */
    public static AudioTrack.Builder i(AudioTrack.Builder builder) {
        return builder.setTransferMode(1);
    }

    /**
     * The service comes back typed as Object; callers must cast it to ConnectivityManager.
     */
    public static Object n(Context context) {
        return context.getSystemService(ConnectivityManager.class);
    }

    public static void p() {
    }

    public static void q(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 12345);
    }

    public static void s(LayerDrawable layerDrawable) {
        layerDrawable.setLayerGravity(1, 17);
    }

    public static void v(AudioTrack audioTrack, AudioDeviceInfo audioDeviceInfo) {
        audioTrack.setPreferredDevice(audioDeviceInfo);
    }

    public static void x(NetworkSecurityPolicy networkSecurityPolicy) {
        networkSecurityPolicy.isCleartextTrafficPermitted();
    }
}
