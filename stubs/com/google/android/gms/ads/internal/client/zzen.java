// Stand-in for an AdMob SDK internal type (not served): a remapping function over ad formats.
package com.google.android.gms.ads.internal.client;

import java.util.function.BiFunction;

public interface zzen extends BiFunction {
}
