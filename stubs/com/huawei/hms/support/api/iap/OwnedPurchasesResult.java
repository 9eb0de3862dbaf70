// Stand-in for the HMS store's answer to an owned-purchases query: the purchase data of each owned
// purchase and, at the same index, its signature.
package com.huawei.hms.support.api.iap;

import java.util.ArrayList;

public class OwnedPurchasesResult {
    private final ArrayList<String> inAppPurchaseDataList;
    private final ArrayList<String> inAppSignature;

    public OwnedPurchasesResult(ArrayList<String> inAppPurchaseDataList, ArrayList<String> inAppSignature) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
    }

    public ArrayList<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public ArrayList<String> getInAppSignature() {
        return inAppSignature;
    }
}
