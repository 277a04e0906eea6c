/*
 * A listener attached to each bee view that handles only cancellation, so a normal end leaves the
 * bee where it finished.
 */
package widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides a flying bee and puts it back in place when its loop is cancelled.
 */
public final class BeeFlyListener extends AnimatorListenerAdapter {
    public final View view;
    public final int index;

    public BeeFlyListener(View view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        view.setVisibility(View.INVISIBLE);
        // Clears the horizontal offset that the flight added, so the next flight starts again from
        // the view's layout position.
        view.setTranslationX(0);
    }
}
