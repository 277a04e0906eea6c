/*
 * The dialog builds its stars from the children of the rate_stars row, so the number of stars
 * follows the layout. revealAnimator owns the intro animation and the bubble. A tap cancels both
 * before StarAnimListener runs the fill with a reference back to this dialog. actions holds what a
 * rating result does and is filled in by RateManager. Observing the activity lifecycle lets the
 * dialog dismiss itself when the activity is destroyed.
 */
package com.yoobool.rate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.rating.HighRateAction;
import app.rating.StarAnimListener;
import app.rating.StarRatingAnimator;

import com.flashsocket.vpn.wine.R;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

import java.util.ArrayList;

import rating.RateDialogListener;

/**
 * The five-star dialog: the stars reveal with their animation; tapping one fills the stars up to
 * it, and StarAnimListener then acts on the rating. It follows the activity's lifecycle and closes
 * when the activity is destroyed.
 */
public final class RatingDialog extends Dialog implements LifecycleEventObserver {
    // Empty star, filled star.
    public static final int[] STAR_RES_IDS = {R.drawable.rate_star_empty, R.drawable.rate_star_full};

    public final MainActivity activity;
    public final int threshold;
    /**
     * Created with the dialog and never replaced, so RateManager can set its listener before
     * calling show.
     */
    public final RemainProxySize actions = new RemainProxySize();
    /**
     * Set in onCreate, so rate must not run before the dialog has been created.
     */
    public StarRatingAnimator revealAnimator;

    public RatingDialog(MainActivity activity, int threshold) {
        super(activity);
        this.activity = activity;
        this.threshold = threshold;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_dialog);
        ViewGroup row = findViewById(R.id.rate_stars);
        final ArrayList<ImageView> stars = new ArrayList<>();
        // Every child of the row must be an ImageView, or the cast throws.
        for (int i = 0; i < row.getChildCount(); i++) {
            stars.add((ImageView) row.getChildAt(i));
        }
        revealAnimator = new StarRatingAnimator(stars, (ImageView) findViewById(R.id.rate_bubble), STAR_RES_IDS);
        for (int i = 0; i < stars.size(); i++) {
            // Copied into a final local so that each listener keeps its own 1-based count; the
            // third star passes 3.
            final int count = i + 1;
            stars.get(i).setOnClickListener(v -> rate(stars, count));
        }
    }

    /**
     * Stops the reveal and fills the stars up to count; the listener acts once the fill ends.
     */
    public void rate(ArrayList<ImageView> stars, int count) {
        revealAnimator.animations.cancel();
        // revealSet can be null, so it is cancelled only when present.
        if (revealAnimator.revealSet != null) {
            revealAnimator.revealSet.cancel();
        }
        // INVISIBLE rather than GONE, so the bubble keeps its space in the layout.
        revealAnimator.bubble.setVisibility(android.view.View.INVISIBLE);
        StarAnimListener listener = new StarAnimListener(stars, count, STAR_RES_IDS);
        listener.dialog = this;
        listener.starAnimations.start();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removing the observer before dismissing stops the destroyed activity's lifecycle
            // from holding on to this dialog.
            source.getLifecycle().removeObserver(this);
            dismiss();
        }
    }

    /**
     * What a rating does: the high-rate action (store page), the low-rate action, and the rate
     * listener that makes the ratings logged.
     */
    public static final class RemainProxySize {
        public HighRateAction highRateAction;
        public Object lowRateAction;
        public RateDialogListener rateListener;
    }
}
