package android.support.v4.media;

/** The app's outlined string joins (R8 moved them into this package). */
public final class b {
    public static String h(String first, String second) {
        return first + second;
    }
}
