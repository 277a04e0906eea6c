/*
 * Builds and starts the star hint animation outside of construction. The stars grow in one by one
 * and are then switched together to their other image. After that, the bubble loops between its
 * spot and the last star while that star pulses. The work is posted twice: StarRatingAnimator
 * posts this task to the bubble, and this task posts the real work to the last star, so screen
 * positions are read later on the UI thread. The results are stored in the shared
 * StarRatingAnimator, whose animations set is then restarted.
 */
package app.rating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class StarRevealTask implements Runnable{
    public final ImageView lastStar;
    public final ImageView bubble;
    public final StarRatingAnimator state;

    public StarRevealTask(StarRatingAnimator starRatingAnimator, ImageView lastStar, ImageView bubble) {
        this.lastStar = lastStar;
        this.bubble = bubble;
        this.state = starRatingAnimator;
    }

    @Override
    public void run() {
        Runnable animateRunnable = new Runnable() {
            @Override
            public void run() {
                int[] starLocation = new int[2];
                lastStar.getLocationOnScreen(starLocation);
                int[] bubbleLocation = new int[2];
                bubble.getLocationOnScreen(bubbleLocation);

                //move bubble to last star
                state.offsetX = starLocation[0] - bubbleLocation[0] - bubble.getWidth() / 2 + lastStar.getWidth() / 2;
                // The offset puts the bubble's centre on the last star's centre. For a star at x
                // 500 that is 40 wide and a bubble at x 100 that is 60 wide, the offset is 500 −
                // 100 − 30 + 20 = 390.
                state.offsetY = starLocation[1] - bubbleLocation[1] - bubble.getHeight() / 2 + lastStar.getHeight() / 2;

                StarRatingAnimator starAnim = state;
                View bubbleView = starAnim.bubble;
                List<ImageView> starList = starAnim.stars;
                final ArrayList<Animator> showingStarAnimatorsList = new ArrayList<Animator>();
                final ArrayList<Animator> selectingStarAnimatorsList = new ArrayList<Animator>();

                // Each star starts at scale 0 showing resIds[1]. Each star gets a 200 ms grow
                // animator and an index animator that drives the update listener.
                for (int i = 0; i < starList.size(); i++) {
                    starList.get(i).setScaleX(0f);
                    starList.get(i).setScaleY(0f);
                    starList.get(i).setImageResource(starAnim.resIds[1]);

                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1);
                    showingStarAnimatorsList.add(ObjectAnimator.ofPropertyValuesHolder(starList.get(i), scaleX, scaleY).setDuration(200));

                    //select star
                    final ValueAnimator animator = ValueAnimator.ofInt(i);
                    animator.addUpdateListener(starAnim);
                    selectingStarAnimatorsList.add(animator);
                }

                bubbleView.setScaleY(0f);
                bubbleView.setScaleX(0f);
                PropertyValuesHolder bubbleScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1);
                PropertyValuesHolder bubbleScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1);
                ObjectAnimator bubbleScale = ObjectAnimator.ofPropertyValuesHolder(bubbleView, bubbleScaleX, bubbleScaleY).setDuration(1000);
                bubbleScale.setInterpolator(new DecelerateInterpolator());
                // Repeating forever in reverse makes the bubble grow and shrink, while the move
                // animator below carries it to the star and back every 1000 ms.
                bubbleScale.setRepeatCount(ObjectAnimator.INFINITE);
                bubbleScale.setRepeatMode(ObjectAnimator.REVERSE);

                PropertyValuesHolder bubbleMoveX = PropertyValuesHolder.ofFloat("translationX", 0f, starAnim.offsetX);
                PropertyValuesHolder bubbleMoveY = PropertyValuesHolder.ofFloat("translationY", 0f, starAnim.offsetY);
                ObjectAnimator bubbleMove = ObjectAnimator.ofPropertyValuesHolder(bubbleView, bubbleMoveX, bubbleMoveY).setDuration(1000);
                bubbleMove.setRepeatCount(ObjectAnimator.INFINITE);
                bubbleMove.setRepeatMode(ObjectAnimator.REVERSE);

                PropertyValuesHolder scale1X = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f);
                PropertyValuesHolder scale1Y = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f);
                ImageView lastStar = starList.get(starList.size() - 1);
                // The last star pulses between 1 and 1.2, in step with the bubble.
                ObjectAnimator pointedStarScale = ObjectAnimator.ofPropertyValuesHolder(lastStar, scale1X, scale1Y).setDuration(1000);
                pointedStarScale.setInterpolator(new AccelerateInterpolator());
                pointedStarScale.setRepeatCount(ObjectAnimator.INFINITE);
                pointedStarScale.setRepeatMode(ObjectAnimator.REVERSE);

                final AnimatorSet showStarAnimator = new AnimatorSet();
                // Stars grow in turn, so five stars take 1000 ms; after that, all the index
                // animators run at once.
                showStarAnimator.playSequentially(showingStarAnimatorsList);
                final AnimatorSet selectStarAnimator = new AnimatorSet();
                selectStarAnimator.playTogether(selectingStarAnimatorsList);
                starAnim.revealSet = new AnimatorSet();
                starAnim.revealSet.playTogether(bubbleScale, bubbleMove, pointedStarScale);
                // The reveal set never finishes because its parts repeat forever, so the whole
                // sequence stops only when it is cancelled.
                starAnim.animations.playSequentially(showStarAnimator, selectStarAnimator, starAnim.revealSet);

                AnimatorSet animatorSet = state.animations;
                // The set is shared, so a run still in progress is cancelled before it is
                // restarted.
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                animatorSet.start();
            }
        };
        lastStar.post(animateRunnable);
    }
}
