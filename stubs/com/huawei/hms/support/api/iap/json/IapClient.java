// Stand-in for the HMS in-app purchase store, which is not rebuilt. It answers unpaid: nothing
// is owned until a test's own call adds a purchase. Only a test's own calls to setEnvStatus and
// addOwnedPurchase set its state. Its sign-in and purchase screens are intents the activity starts
// for result.
package com.huawei.hms.support.api.iap.json;

import android.content.Intent;

import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.OwnedPurchasesResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IapClient {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    public static final String ACTION_SIGN_IN = "com.huawei.hms.iap.SIGN_IN";
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";

    private static int envStatus = ORDER_STATE_SUCCESS;
    /**
     * Purchase data (JSON with productId and purchaseToken) of the owned purchases, by type, each
     * with its signature at the same index.
     */
    private static final Map<Integer, OwnedPurchasesResult> owned = new HashMap<>();

    /** For tests: the store's answer to isEnvReady. */
    public static void setEnvStatus(int status) {
        envStatus = status;
    }

    /** For tests: the store's user owns this purchase, signed with this signature. */
    public static void addOwnedPurchase(int type, String purchaseData, String signature) {
        obtainResult(type).getInAppPurchaseDataList().add(purchaseData);
        obtainResult(type).getInAppSignature().add(signature);
    }

    private static OwnedPurchasesResult obtainResult(int type) {
        if (!owned.containsKey(type)) {
            owned.put(type, new OwnedPurchasesResult(new ArrayList<String>(), new ArrayList<String>()));
        }
        return owned.get(type);
    }

    /**
     * Answered at once with the value a test set, success by default, unlike HMS, which checks
     * asynchronously.
     */
    public int isEnvReady() {
        return envStatus;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public OwnedPurchasesResult obtainOwnedPurchases(int type) {
        OwnedPurchasesResult result = obtainResult(type);
        return new OwnedPurchasesResult(new ArrayList<>(result.getInAppPurchaseDataList()),
                new ArrayList<>(result.getInAppSignature()));
    }

    public Intent createPurchaseIntent(String productId, int type, String payload, String price) {
        return new Intent(ACTION_PURCHASE).putExtra("productId", productId).putExtra("priceType", type)
                .putExtra("developerPayload", payload).putExtra("price", price);
    }

    public void consumeOwnedPurchase(String purchaseToken) throws JSONException {
        for (OwnedPurchasesResult result : owned.values()) {
            ArrayList<String> list = result.getInAppPurchaseDataList();
            for (int i = list.size() - 1; i >= 0; i--) {
                // Matching runs only on the purchases held here, and nothing is sent to a store as
                // HMS does; data that is not JSON throws JSONException.
                if (purchaseToken.equals(new JSONObject(list.get(i)).optString("purchaseToken"))) {
                    list.remove(i);
                    result.getInAppSignature().remove(i);
                }
            }
        }
    }

    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        return new BuyResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }
}
