/*
 * AES in CBC mode with PKCS5 padding, with string wrappers that convert between UTF-8 text and
 * Base64. Key and IV are the UTF-8 bytes of the given strings, so the key must be 16, 24 or 32
 * bytes and the IV 16 bytes. The byte methods throw their checked exceptions unchecked.
 */
package app.ads2;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * An enum with no constants can't be instantiated and serves as a holder of static methods.
 */
public enum AesCrypto {
    ;

    @Nullable
    public static String encrypt(final String value, final String iv, final String key) {
        try {
            final byte[] values = encrypt(iv.getBytes("UTF-8"), key.getBytes("UTF-8"),
                    value.getBytes("UTF-8"));
            // Base64.DEFAULT adds line breaks. decrypt accepts that form.
            return Base64.encodeToString(values, Base64.DEFAULT);
        } catch (Exception e) {
            // Any failure, such as a key or IV of the wrong length, yields null rather than an
            // exception.
            return null;
        }
    }

    @Nullable
    public static String decrypt(final String encryptedText, final String iv, final String key) {
        try {
            final byte[] encryptedTextBytes = Base64.decode(encryptedText, Base64.DEFAULT);
            final byte[] decryptedTextBytes = decrypt(iv.getBytes("UTF-8"),
                    key.getBytes("UTF-8"), encryptedTextBytes);
            return new String(decryptedTextBytes, "UTF-8");
        } catch (Exception e) {
            // Malformed Base64, a wrong key or bad padding all yield null, which
            // AdsConfig.loadConfig treats like an absent config.
            return null;
        }
    }

    @NonNull
    @SneakyThrows
    public static byte[] encrypt(@NonNull final byte[] iv, @NonNull final byte[] key,
            @NonNull final byte[] values) {
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);
        final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        // A new Cipher is obtained on every call, so no cipher state is shared between calls.
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(values);
    }

    @NonNull
    @SneakyThrows
    public static byte[] decrypt(@NonNull final byte[] iv, @NonNull final byte[] key,
            @NonNull final byte[] values) {
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);
        final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(values);
    }
}
