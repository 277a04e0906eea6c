// Stand-in for the AdMob SDK's ad request (play-services-ads is not served): no ad is ever filled.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
