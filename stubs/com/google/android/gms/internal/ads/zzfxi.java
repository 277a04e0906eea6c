// Stand-in for an AdMob SDK internal type (not served): an immutable collection.
package com.google.android.gms.internal.ads;

import java.util.AbstractCollection;

public abstract class zzfxi extends AbstractCollection {
}
