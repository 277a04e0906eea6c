/*
 * Holds the bee views, their width and one timing per bee; it only stops the animation and never
 * builds it.
 */
package widget;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * The small bees that fly across the panel while connecting. MainActivity builds animatorSet on
 * first use from views, width and durations.
 */
public final class BeeAnimator {
    public final View[] views;
    /**
     * One flight time in ms per bee: 3000, 4200 and 3600.
     */
    public final int[] durations = {3000, 4200, 3600};
    public int width;
    public AnimatorSet animatorSet;

    public BeeAnimator(View[] views, int width) {
        this.views = views;
        this.width = width;
    }

    /**
     * Ends the flight; BeeFlyListener hides each bee when its loop is cancelled.
     */
    public final void stop() {
        // A null set means it was never built, so calling stop before the first flight does
        // nothing.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
