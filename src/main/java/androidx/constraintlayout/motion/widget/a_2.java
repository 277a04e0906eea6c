package androidx.constraintlayout.motion.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.SplashActivity;

import java.util.ArrayList;

/**
 * The app's merged runnable. Kind 11: reveals the splash's exclamation letters one after another.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public a_2(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (this.kind == 11) {
            SplashActivity activity = (SplashActivity) this.target;
            ViewGroup letters = (ViewGroup) this.arg;
            ArrayList<Animator> fades = new ArrayList<>();
            for (int i = 0; i < letters.getChildCount(); i++) {
                fades.add(ObjectAnimator.ofFloat(letters.getChildAt(i), "alpha", 0.0f, 1.0f).setDuration(200L));
            }
            activity.subtitleAnimators.playSequentially(fades);
            activity.subtitleAnimators.start();
        }
    }
}
