/*
 * Holds the shared state of the star hint animation: the stars, the bubble, the image ids, the
 * bubble offset and the animator sets. On each update it shows the bubble and switches one star to
 * resIds[0]. The constructor only schedules StarRevealTask.
 */
package app.rating;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class StarRatingAnimator implements ValueAnimator.AnimatorUpdateListener {
    public AnimatorSet revealSet;

    public int offsetX;
    public int offsetY;
    public final List<ImageView> stars;
    public final ImageView bubble;
    public final int[] resIds;
    public final AnimatorSet animations = new AnimatorSet();

    public StarRatingAnimator(ArrayList<ImageView> stars, ImageView bubble, int[] resIds) {
        this.stars = stars;
        this.bubble = bubble;
        this.resIds = resIds;

        // The star list must not be empty, or this line throws.
        ImageView lastStar = stars.get(stars.size() - 1);
        bubble.post(new StarRevealTask(this, lastStar, bubble));
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        bubble.setVisibility(View.VISIBLE);

        int i = (Integer) animation.getAnimatedValue();
        stars.get(i).setImageResource(resIds[0]);

    }
}
