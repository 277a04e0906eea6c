/*
 * Comparator that orders AppInfo entries by app name with case ignored, so "apple" sorts before
 * "Banana".
 */
package comparators;

import java.util.Comparator;

import model.AppInfo;

/** The app's comparators, by kind: 2 orders apps by name. */
public final class SortComparator implements Comparator<AppInfo> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        return a.getAppName().compareToIgnoreCase(b.getAppName());
    }
}
