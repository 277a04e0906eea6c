package com.google.android.material.color.utilities;

import java.util.Comparator;

import model.AppInfo;

/** The app's merged comparators (R8 moved them into this package), by kind: 4 orders apps by name. */
public final class h_2 implements Comparator<AppInfo> {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        return a.getAppName().compareToIgnoreCase(b.getAppName());
    }
}
