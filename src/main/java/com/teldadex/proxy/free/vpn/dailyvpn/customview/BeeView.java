/*
 * An image view that plays a looping wobble. Four infinite ObjectAnimators move it in x and y by
 * flyDistance dp and pulse its scale down to smallScale, and the translationY animator's updates
 * swap between two drawable frames. In right-to-left locales the image is mirrored by a negative
 * scaleX, which is reapplied before every draw. The animators are built once in the constructor
 * from the field values at that moment, so the setters change nothing until initAnimators runs
 * again.
 */
package com.teldadex.proxy.free.vpn.dailyvpn.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.flashsocket.vpn.wine.R;

import java.util.Locale;

import util.DisplayUtils;

public class BeeView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {

    public final int[] frames;
    public final AnimatorSet animatorSet;
    public final boolean mirrored;

    public int flyDuration = 5000;
    public float smallScale = .95f;
    public float flyDistance = 20;

    /**
     * The x path has twice as many swings as the y path over the same duration, so the view traces
     * a figure-eight-like loop once per cycle.
     */
    public final void initAnimators() {
        float dp = DisplayUtils.dpToPx(getContext(), flyDistance);
        translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -dp, 0, dp, 0);
        translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, dp, 0, -dp, 0, -dp, 0, dp, 0);
        scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, smallScale, 1f, smallScale, 1f);
        scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, smallScale, 1f, smallScale, 1f);
        translationYAnimator.setDuration(flyDuration);
        translationXAnimator.setDuration(flyDuration);
        scaleXAnimator.setDuration(flyDuration);
        scaleYAnimator.setDuration(flyDuration);
        translationYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Duration and interpolator set on the set apply to child animations played through it.
        animatorSet.setDuration(flyDuration);
        animatorSet.setInterpolator(new FastOutLinearInInterpolator());
        // Only translationY has a listener, so its values alone decide which frame is shown.
        translationYAnimator.addUpdateListener(this);
    }

    public ObjectAnimator scaleYAnimator;

    public ObjectAnimator scaleXAnimator;

    public ObjectAnimator translationYAnimator;

    public ObjectAnimator translationXAnimator;

    public float getFlyDistance() {
        return flyDistance;
    }

    public void setFlyDistance(float flyDistance) {
        this.flyDistance = flyDistance;
    }

    public int getFlyDuration() {
        return flyDuration;
    }

    public void setFlyDuration(int flyDuration) {
        this.flyDuration = flyDuration;
    }

    public BeeView(Context context) {
        this(context, null);
    }

    public float getSmallScale() {
        return smallScale;
    }

    public BeeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Mirroring is decided once, from the default locale, when the view is constructed.
        mirrored = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        setMirrorMode(mirrored);
        frames = new int[]{R.drawable.bee_1, R.drawable.bee_3};
        animatorSet = new AnimatorSet();
        initAnimators();
    }

    public void setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
    }

    /**
     * Cancels the set and returns position and scale to identity. Setting scaleX to 1 also drops
     * the mirror until the next onDraw puts it back.
     */
    public final void reset() {
        animatorSet.cancel();
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            float time = (Float) animation.getAnimatedValue();
            // The animated translationY is cut to a whole pixel offset: offsets divisible by 5
            // show the first frame and the rest show the second. Example: -10.7 becomes -10 and
            // shows the first frame, while 3.2 becomes 3 and shows the second. Any exception here
            // is ignored.
            if ((int) time % 5 == 0) {
                setImageResource(frames[0]);
            } else {
                setImageResource(frames[1]);
            }
        } catch (Exception ignore) {

        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Reapplying the mirror on every draw restores the flip after reset or any scale change.
        setMirrorMode(mirrored);
        super.onDraw(canvas);

    }

    public void setSmallScale(float smallScale) {
        this.smallScale = smallScale;
    }

    public void setMirrorMode(boolean mirrorMode) {
        if (mirrorMode) {
            setScaleY(1f);
            setScaleX(-1f);
        } else {
            setScaleY(1f);
            setScaleX(1f);
        }
    }
}
