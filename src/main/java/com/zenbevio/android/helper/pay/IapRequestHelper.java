/*
 * Wraps Huawei IAP client calls for Pay. initIap and getPurchase answer at once through an
 * ICallback. The sign-in and purchase screens are started for a result, which arrives at
 * MainActivity.onActivityResult and goes on to Pay under the codes below.
 */
package com.zenbevio.android.helper.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.support.api.iap.OwnedPurchasesResult;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Store requests of Pay. The results of the screens it starts come back through
 * Pay.onActivityResult under these request codes.
 */
public class IapRequestHelper {
    private static final String TAG = "IapRequestHelper";

    /**
     * These codes tell returning results apart; the two buy codes separate plain purchases from
     * those that carry a payload and price.
     */
    private static final int REQ_CODE_LOGIN = 2001;
    private static final int REQ_CODE_BUY = 4001;
    private static final int REQ_CODE_BUY_WITH_PRICE = 4002;

    /**
     * Ready → onSuccess(null); a store user who must sign in first gets the store's sign-in screen;
     * otherwise onFailed(null).
     */
    public static void initIap(Activity activity, ICallback<Void> callback) {
        IapClient client = Iap.getIapClient(activity);
        int status = client.isEnvReady();
        if (status == IapClient.ORDER_STATE_SUCCESS) {
            callback.onSuccess(null);
        } else if (status == IapClient.ORDER_HWID_NOT_LOGIN) {
            // Neither callback method runs on this path; the outcome arrives as an activity result
            // under REQ_CODE_LOGIN.
            activity.startActivityForResult(client.getSignInIntent(), REQ_CODE_LOGIN);
        } else {
            callback.onFailed(null);
        }
    }

    /**
     * Answers the product ids of the owned purchases of this type whose signature verifies against
     * Key.getPublicKey().
     */
    public static void getPurchase(Activity activity, int type, ICallback<ArrayList<String>> callback) {
        ArrayList<String> productIds = new ArrayList<>();
        try {
            OwnedPurchasesResult result = Iap.getIapClient(activity).obtainOwnedPurchases(type);
            ArrayList<String> dataList = result.getInAppPurchaseDataList();
            for (int i = 0; i < dataList.size(); i++) {
                // The i-th signature belongs to the i-th purchase data. Entries that fail the
                // check are left out without failing the call.
                if (CipherUtil.doCheck(dataList.get(i), result.getInAppSignature().get(i), Key.getPublicKey())) {
                    // Purchase data is JSON; a missing productId or unparseable text throws
                    // JSONException and stops the loop.
                    productIds.add(new JSONObject(dataList.get(i)).getString("productId"));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "owned purchase unreadable", e);
            // onFailed gets the ids verified before the bad entry; entries after it are never
            // checked.
            callback.onFailed(productIds);
            return;
        }
        callback.onSuccess(productIds);
    }

    public static void getBuyIntent(Activity activity, String productId, int type) {
        Intent purchase = Iap.getIapClient(activity).createPurchaseIntent(productId, type, null, null);
        activity.startActivityForResult(purchase, REQ_CODE_BUY);
    }

    public static void buyWithPrice(Activity activity, String productId, String payload, String price, int type) {
        Intent purchase = Iap.getIapClient(activity).createPurchaseIntent(productId, type, payload, price);
        activity.startActivityForResult(purchase, REQ_CODE_BUY_WITH_PRICE);
    }

    /**
     * Consumes the purchase whose token the purchase data holds. The signature was checked by the
     * caller.
     */
    public static void consumePurchase(Activity activity, String purchaseData, String signature) {
        try {
            // The purchaseToken field names what to consume. If the field is missing or the data
            // is not JSON, the error is logged and nothing is consumed.
            Iap.getIapClient(activity).consumeOwnedPurchase(new JSONObject(purchaseData).getString("purchaseToken"));
        } catch (JSONException e) {
            Log.e(TAG, "consume failed", e);
        }
    }
}
