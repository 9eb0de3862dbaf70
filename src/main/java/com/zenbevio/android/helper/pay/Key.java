/*
 * Supplies the IAP public key that getPurchase passes to CipherUtil.doCheck.
 */
package com.zenbevio.android.helper.pay;

public class Key {
    /**
     * The app's IAP public key from the store's console (Base64 X.509). Until it is filled in,
     * no purchase signature verifies.
     */
    public static String getPublicKey() {
        return "YOUR_PUBLIC_KEY";
    }
}
