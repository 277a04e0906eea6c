/*
 * Built once per MainActivity. The constructor looks up every view by id, so it must run after the
 * activity's content view is set, or the lookups return null. The panel owns the bee animations
 * and the progress and fail-tip animator sets, and keeps the connection status in a static field
 * shared by all instances. Touches on the connect button go to a ConnectButtonTouchListener given
 * this panel. reset is the one place here that returns every view and animation to the
 * disconnected state.
 */
package app.vpn.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.customview.BeeView;

import util.DisplayUtils;
import widget.BeeAnimator;

/**
 * The connection views of activity_main: the bee, the status line, the progress bar, the
 * chronometer, the info, retry and fail-tip views, and the connect button that reports clicks to
 * listener.
 */
public final class ConnectionPanel {

    public enum ConnectionStatus {
        DISCONNECTED, CONNECTING, CONNECTED, FAILED
    }

    public interface ConnectionPanelListener {
        void onConnectionBtnClick(View view);
    }

    /**
     * Static, so it outlives the activity: a new panel starts with the last status, and only reset
     * sets it back to DISCONNECTED.
     */
    public static ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

    public final MainActivity activity;
    public final View rootView;
    public final View contentView;
    public final ProgressBar progressBar;
    public final Chronometer chronometer;
    public final BeeView beeView;
    public final TextView statusText;
    public final ImageView statusIcon;
    public final View infoView;
    public final View retryView;
    public final View failTip;
    public final AnimatorSet progressAnimator = new AnimatorSet();
    public final BeeAnimator beeAnimator;
    /**
     * The bee's side length at scale 1, converted from 96 dp.
     */
    public final int beeSize;
    /**
     * Stays null until a fail-tip animation is made, hence the null check in reset.
     */
    public AnimatorSet failTipAnimator;
    public ConnectionPanelListener listener;

    public ConnectionPanel(MainActivity activity) {
        this.activity = activity;
        rootView = activity.findViewById(R.id.root_view);
        contentView = activity.findViewById(R.id.content_view);
        progressBar = activity.findViewById(R.id.progress_bar);
        chronometer = activity.findViewById(R.id.chronometer);
        beeView = activity.findViewById(R.id.bee_view);
        statusText = activity.findViewById(R.id.status_text);
        statusIcon = activity.findViewById(R.id.status_icon);
        infoView = activity.findViewById(R.id.info_view);
        retryView = activity.findViewById(R.id.retry_view);
        failTip = activity.findViewById(R.id.fail_tip);
        View[] bees = {activity.findViewById(R.id.fly_bee_1), activity.findViewById(R.id.fly_bee_2),
                activity.findViewById(R.id.fly_bee_3)};
        // Starts from the screen width; ActivityTask kind 1 later replaces it with the measured
        // root width.
        beeAnimator = new BeeAnimator(bees, activity.getResources().getDisplayMetrics().widthPixels);
        beeSize = DisplayUtils.dpToPx(activity, 96);
        activity.findViewById(R.id.connect_button).setOnTouchListener(new ConnectButtonTouchListener(this));
    }

    /**
     * True when the system's animator duration scale is 0 (animations turned off).
     */
    public final boolean isAnimationsDisabled() {
        // The setting defaults to 1 when absent, so a missing value counts as animations on. Only
        // exactly 0 turns them off, and a scale of 0.5 still animates.
        return Settings.Global.getFloat(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /**
     * In landscape the panel has no room for the info and retry views.
     */
    public final boolean isCollapsed() {
        // Only landscape counts; portrait and undefined orientations are not collapsed.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Sizes the bee to scale times its base size, gradually when animated.
     */
    public final void animateBee(float scale, boolean animated) {
        final ViewGroup.LayoutParams params = beeView.getLayoutParams();
        // Truncated to int: with beeSize 192 and scale 1.2 the target is 230, since 230.4 is cut
        // down.
        int target = (int) (beeSize * scale);
        if (!animated) {
            params.width = target;
            params.height = target;
            beeView.setLayoutParams(params);
            return;
        }
        // Starts from the current width rather than beeSize, so a bee at 230 px going back to 192
        // px animates down from 230. Width and height move together, which keeps the bee square.
        ValueAnimator animator = ValueAnimator.ofInt(params.width, target);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (Integer) animation.getAnimatedValue();
                params.width = size;
                params.height = size;
                // Setting the params again makes the view lay itself out anew each frame; changing
                // the fields alone would not.
                beeView.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Back to the disconnected look.
     */
    public final void reset() {
        connectionStatus = ConnectionStatus.DISCONNECTED;
        // Animations are stopped before the views are set, so no running animator can overwrite
        // the idle look afterwards.
        progressAnimator.cancel();
        if (failTipAnimator != null) {
            failTipAnimator.cancel();
        }
        beeAnimator.stop();
        beeView.reset();
        beeView.setImageResource(R.drawable.idle_bee);
        // Not animated, so the bee returns to its base size at once.
        animateBee(1.0f, false);
        statusText.setText(R.string.stat_disconnected);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        statusIcon.setVisibility(View.INVISIBLE);
        chronometer.stop();
        chronometer.setBase(0);
        chronometer.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        // INVISIBLE keeps the tip's space in the layout, unlike the info and retry views, which
        // are GONE.
        failTip.setVisibility(View.INVISIBLE);
    }
}
