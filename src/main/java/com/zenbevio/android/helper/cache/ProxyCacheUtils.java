/*
 * Hashes strings into fixed-length hex text.
 */
package com.zenbevio.android.helper.cache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProxyCacheUtils {

    /**
     * Lowercase hex MD5 of the string's UTF-8 bytes.
     */
    public static String computeMD5(String string) {
        try {
            // MD5 gives 16 bytes, and %02x prints each as two lowercase digits, so the result is
            // always 32 characters; equal strings always give equal text.
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
