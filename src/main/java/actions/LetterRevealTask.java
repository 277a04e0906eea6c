/*
 * Builds one 200 ms fade-in per child of the letters group and plays them one after another on the
 * splash's subtitleAnimators set. Any kind other than 11 does nothing.
 */
package actions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.SplashActivity;

import java.util.ArrayList;

/**
 * Kind 11: reveals the splash's exclamation letters one after another.
 */
public final class LetterRevealTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object letters;

    public LetterRevealTask(int kind, Object target, Object letters) {
        this.kind = kind;
        this.target = target;
        this.letters = letters;
    }

    @Override
    public final void run() {
        if (this.kind == 11) {
            SplashActivity activity = (SplashActivity) this.target;
            ViewGroup letters = (ViewGroup) this.letters;
            ArrayList<Animator> fades = new ArrayList<>();
            // Each child is one letter, so with 5 children the whole reveal takes 5 × 200 = 1000
            // ms.
            for (int i = 0; i < letters.getChildCount(); i++) {
                // Each fade starts from alpha 0, so a letter that was visible before drops to
                // invisible when its turn comes.
                fades.add(ObjectAnimator.ofFloat(letters.getChildAt(i), "alpha", 0.0f, 1.0f).setDuration(200L));
            }
            activity.subtitleAnimators.playSequentially(fades);
            activity.subtitleAnimators.start();
        }
    }
}
