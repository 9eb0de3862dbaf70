/*
 * Decodes standard Base64 text through android.util.Base64; malformed input throws
 * IllegalArgumentException.
 */
package com.zenbevio.android.helper.net;

/**
 * Standard Base64.
 */
public final class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
