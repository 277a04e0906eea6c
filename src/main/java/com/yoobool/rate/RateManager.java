/*
 * Holds the rating setup and opens the dialog. show builds a RatingDialog from DialogOptions,
 * wires its rate listener and cancel handling, and registers it as an observer of the activity's
 * lifecycle before showing it.
 */
package com.yoobool.rate;

import android.content.Context;

import app.rating.RatingCancelListener;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.MainActivity;

import rating.RateDialogListener;

/**
 * The shared rating setup: the connect count that brings the dialog up (threshold), the SDK levels
 * where it never shows (excludedSdks, sorted), and the dialog's options.
 */
public final class RateManager {
    /**
     * Shared instance field; volatile, so a write on one thread is seen by reads on other threads.
     */
    public static volatile RateManager instance;

    public final Context context;
    public int threshold;
    public int[] excludedSdks = {};
    public final DialogOptions dialogOptions = new DialogOptions();

    public RateManager(Context context) {
        this.context = context;
    }

    /**
     * Shows the rating dialog over the activity; cancelling it detaches it from the lifecycle.
     */
    public void show(MainActivity activity) {
        // The dialog takes the options' star threshold, not the connect-count threshold field
        // above.
        RatingDialog dialog = new RatingDialog(activity, dialogOptions.threshold);
        dialog.actions.rateListener = dialogOptions.callback;
        dialog.setOnCancelListener(new RatingCancelListener(activity, dialog));
        activity.getLifecycle().addObserver(dialog);
        dialog.show();
    }

    public static final class DialogOptions {
        public RateDialogListener callback;
        // Star count from which a rating counts as high and opens the store page.
        public int threshold = 4;
    }
}
