// Stand-in for the ad helper library that the code calls where it once loaded or showed an ad
// (not served): no ad is ever filled, so the call does nothing.
package com.mrlee;

public final class common {
    public static void leenull() {
    }
}
