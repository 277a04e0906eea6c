/*
 * Plain mutable bean holding a name, an icon and a package name, each null until set. The
 * comparator reads the name, and the proxy filter saves the package name.
 */
package model;

import android.graphics.drawable.Drawable;

/** An installed app as the proxy filter lists it. */
public final class AppInfo {
    private String appName;
    private Drawable icon;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
