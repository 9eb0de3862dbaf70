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
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    private ShadowActivity.IntentForResult started(int requestCode, String action) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
        return started;
    }

    private void result(ShadowActivity.IntentForResult started, Intent data) {
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void initListsTheOwnedPurchases() {
        IapClient.addOwnedPurchase(1, purchase("book-1", "t1"));
        IapClient.addOwnedPurchase(2, purchase("vip-1", "t2"));
        assertFalse(Pay.isHavePayed("book-1"));
        Pay.initSDK();
        assertTrue(Pay.isHavePayed("book-1"));
        assertTrue(Pay.isHaveSubscribed("vip-1"));
        assertFalse(Pay.isHavePayed("book-2"));
    }

    @Test
    public void initAsksAStoreUserToSignInFirst() {
        IapClient.addOwnedPurchase(0, purchase("gem-1", "t3"));
        IapClient.setEnvStatus(IapClient.ORDER_HWID_NOT_LOGIN);
        try {
            Pay.initSDK();
        } finally {
            IapClient.setEnvStatus(IapClient.ORDER_STATE_SUCCESS);
        }
        ShadowActivity.IntentForResult signIn = started(2001, IapClient.ACTION_SIGN_IN);
        result(signIn, new Intent().putExtra("returnCode", 60054));
        assertFalse(Pay.isHavePayed("gem-1"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unavailable in your country"));
        result(signIn, new Intent().putExtra("returnCode", 0));
        assertTrue(Pay.isHavePayed("gem-1"));
    }

    @Test
    public void initFailsQuietlyWhenTheStoreIsNotReady() {
        IapClient.addOwnedPurchase(1, purchase("book-9", "t9"));
        IapClient.setEnvStatus(1);
        try {
            Pay.initSDK();
        } finally {
            IapClient.setEnvStatus(IapClient.ORDER_STATE_SUCCESS);
        }
        assertFalse(Pay.isHavePayed("book-9"));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void buyResultsShowTheirToasts() {
        Pay.getBuyIntent("gem-2", "0");
        ShadowActivity.IntentForResult buy = started(4001, IapClient.ACTION_PURCHASE);
        assertEquals("gem-2", buy.intent.getStringExtra("productId"));
        Pay.buyWithPrice("vip-2", "payload", "6.00", "2");
        ShadowActivity.IntentForResult buyWithPrice = started(4002, IapClient.ACTION_PURCHASE);
        assertEquals("6.00", buyWithPrice.intent.getStringExtra("price"));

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
        assertFalse(Pay.isHaveSubscribed("vip-2"));
    }

    @Test
    public void signatureCheckAcceptsOnlyTheKeysOwnSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("content".getBytes("UTF-8"));
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(CipherUtil.doCheck("content", sign, key));
        assertFalse(CipherUtil.doCheck("contents", sign, key));
        assertFalse(CipherUtil.doCheck("content", sign, Key.getPublicKey()));
        assertFalse(CipherUtil.doCheck("content", null, key));
    }

    @Test
    public void consumeRemovesThePurchaseTheDataNames() {
        String data = purchase("gem-3", "t5");
        IapClient.addOwnedPurchase(0, data);
        IapClient.addOwnedPurchase(0, purchase("gem-4", "t6"));
        IapRequestHelper.consumePurchase(activity, data, "sig");
        final ArrayList<String> owned = new ArrayList<>();
        IapRequestHelper.getPurchase(activity, 0, new ICallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                owned.addAll(result);
            }

            @Override
            public void onFailed(ArrayList<String> result) {
            }
        });
        assertFalse(owned.contains("gem-3"));
        assertTrue(owned.contains("gem-4"));
    }

    @Test
    public void subscriptionsPageOpensItsDeepLink() {
        Pay.subscribeManager();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(
                "pay://com.huawei.hwid.external/subscriptions?package=com.feiliu.kids.story.book.huawei"));
    }
}
