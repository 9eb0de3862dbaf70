// Stand-in for the HMS in-app purchase store, which is not rebuilt. It answers unpaid: nothing
// is owned until a test's own call adds a purchase. Its sign-in and purchase screens are intents
// the activity starts for result.
package com.huawei.hms.support.api.iap.json;

import android.content.Intent;

import com.huawei.hms.support.api.iap.BuyResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IapClient {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    public static final String ACTION_SIGN_IN = "com.huawei.hms.iap.SIGN_IN";
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";

    private static int envStatus = ORDER_STATE_SUCCESS;
    /** Purchase data (JSON with productId and purchaseToken) of the owned purchases, by type. */
    private static final Map<Integer, ArrayList<String>> owned = new HashMap<>();

    /** For tests: the store's answer to isEnvReady. */
    public static void setEnvStatus(int status) {
        envStatus = status;
    }

    /** For tests: the store's user owns this purchase. */
    public static void addOwnedPurchase(int type, String purchaseData) {
        obtainList(type).add(purchaseData);
    }

    private static ArrayList<String> obtainList(int type) {
        if (!owned.containsKey(type)) {
            owned.put(type, new ArrayList<String>());
        }
        return owned.get(type);
    }

    public int isEnvReady() {
        return envStatus;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public ArrayList<String> obtainOwnedPurchases(int type) {
        return new ArrayList<>(obtainList(type));
    }

    public Intent createPurchaseIntent(String productId, int type, String payload, String price) {
        return new Intent(ACTION_PURCHASE).putExtra("productId", productId).putExtra("priceType", type)
                .putExtra("developerPayload", payload).putExtra("price", price);
    }

    public void consumeOwnedPurchase(String purchaseToken) throws JSONException {
        for (ArrayList<String> list : owned.values()) {
            for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
                if (purchaseToken.equals(new JSONObject(it.next()).optString("purchaseToken"))) {
                    it.remove();
                }
            }
        }
    }

    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        return new BuyResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }
}
