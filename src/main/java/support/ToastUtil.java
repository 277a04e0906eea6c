/*
 * Shows a short toast for a string resource, using the first application it finds: this class's
 * field, then AppHolder's field, then AppHolder.currentApplication, which is also passed to
 * AppHolder.setApplication.
 */
package support;

import android.app.Application;
import android.widget.Toast;

import util.AppHolder;

/**
 * Shows short toasts from the application context.
 */
public final class ToastUtil {
    public static Application application;

    public static void show(int resId) {
        Application app = application;
        if (app == null) {
            app = AppHolder.application;
            if (app == null) {
                app = AppHolder.currentApplication();
                AppHolder.setApplication(app);
            }
        }
        Toast.makeText(app, resId, Toast.LENGTH_SHORT).show();
    }
}
