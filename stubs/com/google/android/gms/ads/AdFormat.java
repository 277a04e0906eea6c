// Stand-in for the AdMob SDK's ad format type (play-services-ads is not served); no ad is ever
// loaded here.
package com.google.android.gms.ads;

/**
 * Has no constants, unlike the SDK's AdFormat, which lists formats such as BANNER and
 * INTERSTITIAL.
 */
public enum AdFormat {
}
