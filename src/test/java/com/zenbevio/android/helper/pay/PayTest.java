/*
 * Checks Pay, IapRequestHelper and CipherUtil against IapClient, whose owned purchases and
 * environment status are static and set by the tests. Purchases are JSON strings built by
 * purchase() from a product id and a token. Store screens go out as activity-for-result intents:
 * started() reads them back and result() answers with RESULT_OK and a returnCode extra, which the
 * activity passes on to produce the matching toast. The signature stored with every purchase here
 * fails verification, so no purchase is ever recorded as owned. Only the generated key pair shows
 * a passing check.
 */
package com.zenbevio.android.helper.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.feiliu.kids.story.book.huawei.R;
import com.huawei.hms.support.api.iap.json.IapClient;
import com.zenbevio.android.helper.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private static String purchase(String productId, String token) {
        // No escaping is done, so ids and tokens must not contain quotes.
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    /**
     * Takes the next activity-for-result the activity started and checks its request code and
     * action. Each call moves on to the following intent.
     */
    private ShadowActivity.IntentForResult started(int requestCode, String action) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
        return started;
    }

    /**
     * Always answers with RESULT_OK, so the outcome depends only on returnCode and the other
     * extras in data.
     */
    private void result(ShadowActivity.IntentForResult started, Intent data) {
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void initListsNoOwnedPurchaseWhoseSignatureFails() {
        // Types 1 and 2 are the ones read back below with isHavePayed and isHaveSubscribed.
        IapClient.addOwnedPurchase(1, purchase("story-book-7", "t1"), "c2ln");
        IapClient.addOwnedPurchase(2, purchase("vip-month", "t2"), "c2ln");
        Pay.initSDK();
        assertFalse(Pay.isHavePayed("story-book-7"));
        assertFalse(Pay.isHaveSubscribed("vip-month"));
    }

    @Test
    public void initAsksAStoreUserToSignInFirst() {
        // The status stays set on the static client, so finally puts back success for later tests.
        IapClient.setEnvStatus(IapClient.ORDER_HWID_NOT_LOGIN);
        try {
            Pay.initSDK();
        } finally {
            IapClient.setEnvStatus(IapClient.ORDER_STATE_SUCCESS);
        }
        // Init answers the not-logged-in status by starting the sign-in with request code 2001.
        // Return code 60054 then gives the country toast.
        ShadowActivity.IntentForResult signIn = started(2001, IapClient.ACTION_SIGN_IN);
        result(signIn, new Intent().putExtra("returnCode", 60054));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unavailable in your country"));
    }

    @Test
    public void initFailsQuietlyWhenTheStoreIsNotReady() {
        // A different non-success status, here 1, starts no screen at all.
        IapClient.setEnvStatus(1);
        try {
            Pay.initSDK();
        } finally {
            IapClient.setEnvStatus(IapClient.ORDER_STATE_SUCCESS);
        }
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void buyResultsShowTheirToasts() {
        // Each buy call starts its own purchase request: getBuyIntent with code 4001 and the
        // product id, buyWithPrice with 4002 and the price.
        Pay.getBuyIntent("gem-2", "0");
        ShadowActivity.IntentForResult buy = started(4001, IapClient.ACTION_PURCHASE);
        assertEquals("gem-2", buy.intent.getStringExtra("productId"));
        Pay.buyWithPrice("vip-2", "payload", "6.00", "2");
        ShadowActivity.IntentForResult buyWithPrice = started(4002, IapClient.ACTION_PURCHASE);
        assertEquals("6.00", buyWithPrice.intent.getStringExtra("price"));

        // The same started intent is answered three times, and each return code gives its own
        // toast: 60000 cancel, 60051 already owned, and 1 failure.
        result(buy, new Intent().putExtra("returnCode", 60000));
        assertEquals(activity.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
        result(buy, new Intent().putExtra("returnCode", 60051));
        assertEquals(activity.getString(R.string.item_already_owned), ShadowToast.getTextOfLatestToast());
        result(buy, new Intent().putExtra("returnCode", 1));
        assertEquals(activity.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        // Paid, but the placeholder store key verifies no signature.
        result(buyWithPrice, new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", purchase("vip-2", "t4")).putExtra("inAppDataSignature", "c2ln"));
        assertEquals(activity.getString(R.string.pay_success_signfail), ShadowToast.getTextOfLatestToast());
        // A failed signature means the subscription is not recorded.
        assertFalse(Pay.isHaveSubscribed("vip-2"));
    }

    @Test
    public void signatureCheckAcceptsOnlyTheKeysOwnSignature() throws Exception {
        // A fresh 2048-bit RSA pair signs with SHA256withRSA. Both the signature and the public
        // key go to doCheck as Base64 without line breaks.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("content".getBytes("UTF-8"));
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        // Only the exact content with its own key passes. Changed content, another key or a null
        // signature all return false instead of throwing.
        assertTrue(CipherUtil.doCheck("content", sign, key));
        assertFalse(CipherUtil.doCheck("contents", sign, key));
        assertFalse(CipherUtil.doCheck("content", sign, Key.getPublicKey()));
        assertFalse(CipherUtil.doCheck("content", null, key));
    }

    @Test
    public void consumeRemovesThePurchaseTheDataNames() {
        String data = purchase("gem-3", "t5");
        // Both purchases are type 0. Consuming by the first one's data must leave the second in
        // place.
        IapClient.addOwnedPurchase(0, data, "c2ln");
        IapClient.addOwnedPurchase(0, purchase("gem-4", "t6"), "c2ln");
        IapRequestHelper.consumePurchase(activity, data, "c2ln");
        // A new IapClient sees the same static owned list.
        ArrayList<String> owned = new IapClient().obtainOwnedPurchases(0).getInAppPurchaseDataList();
        assertFalse(owned.contains(data));
        assertTrue(owned.contains(purchase("gem-4", "t6")));
    }

    @Test
    public void subscriptionsPageOpensItsDeepLink() {
        // The subscriptions page opens as a VIEW deep link that carries the app's package.
        Pay.subscribeManager();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(
                "pay://com.huawei.hwid.external/subscriptions?package=com.feiliu.kids.story.book.huawei"));
    }
}
