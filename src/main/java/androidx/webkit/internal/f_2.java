/*
 * One empty static no-argument method; calling it has no effect.
 */
package androidx.webkit.internal;

public final class f_2 {
    public static void c() {
    }
}
