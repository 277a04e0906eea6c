/*
 * Small static helpers: random ints, MD5 hex digests and device description strings. One Random
 * instance is shared by every caller.
 */
package com.flashsocket.vpn.wine.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

public final class Utils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static final Random RANDOM = new Random();

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // nextInt(max - min + 1) gives 0 to max - min. For example, randomInt(3, 5) calls
        // nextInt(3) for 0 to 2 and returns 3 to 5. A max below min makes the bound non-positive,
        // and nextInt throws IllegalArgumentException.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** The MD5 hash of the text as lower-case hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask undoes sign extension. Byte 0xAB is -85, and -85 >> 4 gives -6; & 0xf
                // turns that into 10, which is 'a', and the low half gives 'b'. The 16 digest
                // bytes give 32 characters.
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0xf];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0xf];
            }
            return new String(hex);
        } catch (Exception e) {
            // Null text also ends here, its NullPointerException caught, so callers get null.
            return null;
        }
    }

    public static String hashString(String text) {
        return hash(text);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceInfo(Context context) {
        // The context is not used here. The result reads like "sdk 33, " then manufacturer and
        // model, then the default locale, such as en_US.
        return "sdk " + Build.VERSION.SDK_INT + ", " + getDeviceName() + ", " + Locale.getDefault();
    }

    /** The advertising id service is not in the app; the device's Android id stands in its place. */
    public static String getAdvertId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
