/*
 * AES in CBC mode with PKCS5 padding. The string methods turn the cleartext, IV and key into UTF-8
 * bytes and Base64-encode the result, while the byte methods do the cipher work. Decryption needs
 * the same IV and key that were used to encrypt.
 */
package app.vpn.account;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * Encryption and decryption tools implemented by AES
 */

public enum  AesCrypto {
    /**
     * The enum has no constants, so it only groups static methods and can never be instantiated.
     */
    ;

    public static String encrypt(String cleartext, String iv, String key) {
        try {
            // After UTF-8 encoding, the IV must be 16 bytes and the key 16, 24 or 32 bytes, or the
            // cipher throws and this method returns null.
            byte[] result = encrypt(iv.getBytes("UTF-8"), key.getBytes("UTF-8"), cleartext.getBytes("UTF-8"));

            // For example, a 5-byte cleartext pads to one 16-byte block, which Base64 turns into
            // 24 characters. DEFAULT also appends a line break.
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * SneakyThrows rethrows checked cipher exceptions without declaring them, which is why the
     * string wrappers catch Exception.
     */
    @SneakyThrows
    public static byte[] encrypt(byte[] iv, byte[] key, byte[] data) {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        return cipher.doFinal(data);
    }

    public static String decrypt(String encrypted, String iv, String key) {

        try {
            // Any failure, including bad Base64, a wrong key or bad padding, ends in a null
            // return.
            byte[] enc = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] result = decrypt(iv.getBytes("UTF-8"), key.getBytes("UTF-8"), enc);
            return new String(result, "UTF-8");
        } catch (Exception ignore) {
        }
        return null;

    }

    @SneakyThrows
    public static byte[] decrypt(byte[] iv, byte[] key, byte[] enc) {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        return cipher.doFinal(enc);
    }

}
