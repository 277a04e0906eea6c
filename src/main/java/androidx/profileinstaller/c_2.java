package androidx.profileinstaller;

import android.app.Activity;
import android.content.Context;

/**
 * Action depends on a. 0 schedules the profile install after the start-up delay, 1 writes the
 * profile now. Any other value finishes the context only when it is an Activity, and otherwise does
 * nothing.
 */
public final class c_2 implements Runnable {
    public final int a;
    public final Context b;

    public c_2(Context context, int i) {
        this.a = i;
        this.b = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                new ProfileInstallerInitializer().installAfterDelay(this.b);
                return;
            case 1:
                ProfileInstaller.writeProfile(this.b);
                return;
            default:
                Context context = this.b;
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                    return;
                }
                return;
        }
    }
}
