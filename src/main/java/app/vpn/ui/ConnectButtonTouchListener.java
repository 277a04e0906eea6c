package app.vpn.ui;

import android.view.MotionEvent;
import android.view.View;

import util.DisplayUtils;

public final class ConnectButtonTouchListener implements View.OnTouchListener {
    public final ConnectionPanel panel;

    public ConnectButtonTouchListener(ConnectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Visual feedback: slightly scale down the button on touch
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
            view.setAlpha(0.7f);

            // Consuming ACTION_DOWN is required for this view to receive the matching ACTION_UP.
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Reset visual feedback
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);

            // For example, a density of 2 gives 200 px of slack.
            int touchSlop = DisplayUtils.dpToPx(view.getContext(), 100.0f);

            // Event coordinates are relative to the view, so a release left of or above it is
            // negative; up to touchSlop outside still counts.
            boolean isInside = motionEvent.getX() >= -touchSlop
                    && motionEvent.getX() <= view.getWidth() + touchSlop
                    && motionEvent.getY() >= -touchSlop
                    && motionEvent.getY() <= view.getHeight() + touchSlop;

            // Check if listener is available and touch is within 100dp of the button
            if (panel.listener != null && isInside) {
                panel.listener.onConnectionBtnClick(view);
            }

            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled press resets the feedback without a click.
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);
        }
        // Other actions, such as move, are not consumed.
        return false;
    }
}
