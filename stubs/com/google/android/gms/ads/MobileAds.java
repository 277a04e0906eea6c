// Stand-in for the AdMob SDK's entry point (play-services-ads is not served): nothing to set up,
// since no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, while the SDK's initialize starts its own setup.
     */
    public static void initialize(Context context) {
    }
}
