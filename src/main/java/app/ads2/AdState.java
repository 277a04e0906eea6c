/*
 * Process-wide flags shared by the ad callbacks and manager, plus the time of the last dismissal.
 */
package app.ads2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdState {

    public static final AtomicBoolean canLoad = new AtomicBoolean(true);
    public static final AtomicBoolean adLoaded = new AtomicBoolean(false);
    public static final AtomicBoolean showing = new AtomicBoolean(false);

    public static long lastDismissedAt = 0;
}
