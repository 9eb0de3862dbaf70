/*
 * Verifies the RSA signatures that IapRequestHelper uses to accept owned purchases.
 */
package com.zenbevio.android.helper.pay;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class CipherUtil {
    private static final String TAG = "CipherUtil";

    /**
     * True only when sign is the Base64 SHA256withRSA signature of content under the Base64 X.509
     * publicKey; any missing input or error gives false.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            // The signature must cover exactly the UTF-8 bytes of content, so any change in the
            // text, even whitespace, fails verification.
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            // Every failure is logged and answered as an invalid signature, never rethrown.
            Log.e(TAG, "doCheck failed", e);
            return false;
        }
    }
}
