package android.support.v4.media;

/** The app's outlined string builders (R8 moved them into this package). */
public final class a_2 {
    public static StringBuilder p(String s1, String s2, String s3, String s4, String s5) {
        return new StringBuilder(s1).append(s2).append(s3).append(s4).append(s5);
    }
}
