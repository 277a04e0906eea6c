/*
 * Plays the marking of a chosen star count and then acts on it. The constructor chains short
 * animators that mark the stars in turn and pulse the last one. onAnimationEnd runs when that
 * chain finishes: it saves preference flags, either sends the user on to rate or just closes the
 * dialog, and logs the score. The dialog field is read only there, so it must be set before the
 * chain ends.
 */
package app.rating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import services.AnalyticsHolder;
import app.prefs.util.ProxyUtils;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;
import com.yoobool.rate.RatingDialog;

import java.util.ArrayList;
import java.util.List;

public final class StarAnimListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    public RatingDialog dialog;
    public final List<ImageView> stars;
    public final int starCount;
    public final int[] imageResIds;
    public final AnimatorSet starAnimations = new AnimatorSet();

    /**
     * stars must hold at least starCount views, because onAnimationUpdate indexes stars without
     * wrapping even though the pulse below wraps its index with a modulo.
     */
    public StarAnimListener(ArrayList stars, int starCount, int[] imageResIds) {
        this.stars = stars;
        this.starCount = starCount;
        this.imageResIds = imageResIds;

        ArrayList<Animator> animators = new ArrayList<Animator>();

        for (int i = 0; i < starCount; i++) {

            //select star
            ValueAnimator animator = ValueAnimator.ofInt(i).setDuration(30);
            // Each 30 ms step passes its value to onAnimationUpdate as a star index, so with a
            // starCount of 3 the marking takes about 90 ms.
            animator.addUpdateListener(this);
            animators.add(animator);

            //if it's the last star, pulse it
            if (i == starCount - 1) {
                // The last star swells to 1.25 times its size and back over 210 ms, with X and Y
                // scaled together.
                Animator shrink = ObjectAnimator.ofFloat(stars.get(i % stars.size()), "scaleX", 1f, 1.25f, 1f).setDuration(210);
                Animator shrinkY = ObjectAnimator.ofFloat(stars.get(i % stars.size()), "scaleY", 1f, 1.25f, 1f).setDuration(210);

                starAnimations.playTogether(shrink, shrinkY, animator);
            }
        }
        // The steps run one after another, and this listener receives the end callback of the
        // whole set.
        starAnimations.playSequentially(animators);
        starAnimations.addListener(this);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        RatingDialog dialog = this.dialog;
        RatingDialog.RemainProxySize state = dialog.actions;
        MainActivity activity = dialog.activity;
        SharedPreferences.Editor editor = RatePrefs.getPrefsEditor(activity);
        // This flag is cleared on every outcome, before the high or low branch runs.
        editor.putBoolean("android_rate_is_agree_show_dialog", false);
        editor.apply();

        int threshold = dialog.threshold;
        int starCount = this.starCount;
        // A score at or above the dialog's threshold counts as high: with a threshold of 4, scores
        // of 4 and 5 take the first branch and 3 takes the second.
        boolean exceedsThreshold = starCount >= threshold;
        if (exceedsThreshold) {
            if (state.highRateAction == null) {
                state.highRateAction = new HighRateAction(dialog, 4);
            }
            RatingDialog ratedDialog = (RatingDialog) state.highRateAction.dialog;
            RateLauncher.launch(ratedDialog.activity);

            dialog.cancel();
            SharedPreferences prefs = RatePrefs.getPrefs(activity);
            SharedPreferences.Editor editorRate = prefs.edit();
            editorRate.putBoolean("android_rate_is_click_greater_than_threshold", true);
            editorRate.apply();
        } else {
            if (state.lowRateAction == null) {
                state.lowRateAction = new ProxyUtils(27);
            }

            dialog.cancel();
        }
        // A score is logged only when the dialog has a rate listener. A 5 is sent as five_rate
        // with no data; any other score, even one above the threshold, is sent as bad_rate with
        // the star count.
        if (state.rateListener != null) {
            if (starCount == 5) {
                AnalyticsHolder.logEvent(null, "five_rate");
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("star", starCount);
                AnalyticsHolder.logEvent(bundle, "bad_rate");
            }
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // imageResIds[1] is the image used for a marked star.
        int position = (Integer) animation.getAnimatedValue();
        //select star
        stars.get(position).setImageResource(imageResIds[1]);

    }
}
