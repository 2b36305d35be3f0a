/*
 * Computes the MD5 digest of a string and renders it as lower-case hex, two digits per byte, so
 * the 16-byte digest always gives 32 characters.
 */
package remi.lib.support.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null text into the four characters "null", so null is hashed
            // as that word rather than throwing.
            byte[] hash = digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte is split into its high and low nibble; the 0xf mask drops the sign
                // bits that shifting a negative byte brings in, so 0xAB gives 'a' then 'b'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
