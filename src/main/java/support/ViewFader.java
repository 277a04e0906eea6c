package support;

import android.view.View;

public final class ViewFader {

    /**
     * Shows the view and fades its alpha from `from` to `to` over 250 ms.
     */
    public static void fade(View view, float from, float to) {
        view.setAlpha(from);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(to).setDuration(250L).start();
    }
}
