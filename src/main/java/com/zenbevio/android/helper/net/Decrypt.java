/*
 * Turns encoded text back into a string: it runs the text through Base64.decode, takes the first
 * byte as a key, and subtracts that key from each following byte.
 */
package com.zenbevio.android.helper.net;

public final class Decrypt {
    public static String decrypt(String text) throws Exception {
        byte[] enc = Base64.decode(text);
        // the first byte is the key; every following byte is shifted back by it
        byte key = enc[0];
        byte[] deData = new byte[enc.length - 1];
        for (int i = 0, n = deData.length; i < n; i++) {
            int v = enc[i + 1] & 255;
            if ((byte) (enc[i + 1] + key) <= 255 || enc[i + 1] < 128) {
                v -= key;
            }
            // Masking wraps negative results into 0 to 255: with key 3, byte 1 gives -2, which is
            // stored as 254.
            deData[i] = (byte) (v & 255);
        }
        return new String(deData);
    }
}
