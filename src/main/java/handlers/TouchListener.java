/*
 * Touch listener that returns true for every event, marking each one consumed so that nothing
 * beneath reacts.
 */
package handlers;

import android.view.MotionEvent;
import android.view.View;

/** Swallows touches, so the lists under the loading view can't be used while it shows. */
public final class TouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
