/*
 * Bridges Unity calls to HMS in-app purchases through IapRequestHelper, keeping a static list of
 * owned product ids and a static price type that calls share. initSDK starts the IAP client and on
 * success queries types 1 and 2, and getPurchase merges the results into the list that isHavePayed
 * and isHaveSubscribed read. A purchase starts with buyWithPrice or getBuyIntent, which store the
 * price type, and the host activity must then forward its result to onActivityResult, which checks
 * the signature and either consumes the purchase or refreshes the list by that stored type.
 */
package com.zenbevio.android.helper.pay;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.feiliu.kids.story.book.huawei.R;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.json.Iap;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Pay {
    private static final String TAG = "HMSSDK_PAY";

    /**
     * Ids from every getPurchase success, for all types; ids are added and deduplicated but never
     * removed while the process lives.
     */
    private static ArrayList<String> list=new ArrayList<>();

    public static void subscribeManager(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("pay://com.huawei.hwid.external/subscriptions?package="+"com.feiliu.kids.story.book.huawei"
                +"&appid="+"YOUR_APP_ID"));
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void initSDK(){
        // Failures are ignored, so the owned list stays empty and both checks return false until a
        // later purchase refreshes it.
        IapRequestHelper.initIap(UnityPlayer.currentActivity, new ICallback<Void>() {
            @Override
            public void onSuccess(final Void arg) {
                // 1: non-consumable, 2: subscription
                getPurchase(1);
                getPurchase(2);
            }
            @Override
            public void onFailed(Void t) {
            }
        });
    }
    public static void getPurchase(int productType) {
        IapRequestHelper.getPurchase(UnityPlayer.currentActivity, productType, new ICallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> productIds) {
                // Deduplicates through a HashSet: list [a] plus [a, b] becomes [a, a, b], then the
                // set {a, b}, so the list ends as a and b in hash order.
                list.addAll(productIds);
                Set<String> set = new HashSet();
                set.addAll(list);
                list.clear();
                list.addAll(set);
            }

            @Override
            public void onFailed(ArrayList<String> ret) {

            }
        });
    }

    /**
     * Type of the latest buy request, read by onActivityResult to consume (0) or refresh the list
     * (1 or 2); a second buy started before the first result arrives overwrites it.
     */
    private static int priceType=0;
    public static void buyWithPrice(String productId,String payLoad,String price,String _priceType){
        // parseInt throws NumberFormatException on a non-numeric string before any request is
        // sent.
        priceType=Integer.parseInt(_priceType);
        IapRequestHelper.buyWithPrice(UnityPlayer.currentActivity,productId,payLoad,price,priceType);
    }

    public static void getBuyIntent(String productId,String _priceType){
        priceType=Integer.parseInt(_priceType);
        IapRequestHelper.getBuyIntent(UnityPlayer.currentActivity,productId,priceType);
    }

    /**
     * Both checks read the same merged list, so an id owned as either type answers true in each.
     */
    public static boolean isHavePayed(String productId){
        return list.contains(productId);
    }

    public static boolean isHaveSubscribed(String productId){
        return list.contains(productId);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // The intent is decoded into a BuyResultInfo, and only return code 0 with a valid
        // signature reaches the price-type branch; other codes just show a toast.
        if (requestCode == 4001 || requestCode == 4002){
            if (data != null) {
                BuyResultInfo buyResultInfo = Iap.getIapClient(UnityPlayer.currentActivity).getBuyResultInfoFromIntent(data);
                if (buyResultInfo.getReturnCode() == 60000) {
                    Toast.makeText(UnityPlayer.currentActivity,
                            UnityPlayer.currentActivity.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                    return;
                } else if (buyResultInfo.getReturnCode() == 60051) {
                    Toast.makeText(UnityPlayer.currentActivity,
                            UnityPlayer.currentActivity.getString(R.string.item_already_owned), Toast.LENGTH_SHORT).show();
                    return;
                } else if (buyResultInfo.getReturnCode() == 0){
                    // The purchase data is verified with the key from Key.getPublicKey before
                    // anything is granted.
                    boolean result = CipherUtil.doCheck(buyResultInfo.getInAppPurchaseData(), buyResultInfo.getInAppDataSignature(), Key.getPublicKey());
                    if (result){

                        if (priceType == 0) {
                            // Consumables are consumed, not added to the list, so they can be
                            // bought again.
                            IapRequestHelper.consumePurchase(UnityPlayer.currentActivity, buyResultInfo.getInAppPurchaseData(), buyResultInfo.getInAppDataSignature());
                        } else if (priceType == 2){
                            Toast.makeText(UnityPlayer.currentActivity, "Subscribe success", Toast.LENGTH_SHORT).show();
                            getPurchase(priceType);
                        } else if (priceType == 1){
                            Toast.makeText(UnityPlayer.currentActivity, "Buy non consumable product", Toast.LENGTH_SHORT).show();
                            getPurchase(priceType);
                        }
                    } else {
                        Toast.makeText(UnityPlayer.currentActivity,
                                UnityPlayer.currentActivity.getString(R.string.pay_success_signfail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UnityPlayer.currentActivity,
                            UnityPlayer.currentActivity.getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Log.i(TAG, "data is null");
            }
        } else if (requestCode == 2001) {
            // Starts at 1 so a missing intent falls to the cancel log; a missing returnCode extra
            // gives -1 and lands there too. Code 0 queries type 0.
            int errCode = 1;
            if (data != null) {
                errCode = data.getIntExtra("returnCode", -1);
            }
            if (errCode == 0) {
                getPurchase(0);
            } else if(errCode == 60054){
                Toast.makeText(UnityPlayer.currentActivity,
                        "UnityPlayer.currentActivity is unavailable in your country/region.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "user cancel login");
            }
        } else if (requestCode == 4005) {
            // Any code but 0, including -1 for a missing intent or extra, only logs the login_fail
            // string.
            int retCode = -1;
            if (data != null) {
                retCode = data.getIntExtra("returnCode", -1);
            }

            if (retCode != 0) {
                Log.i(TAG, UnityPlayer.currentActivity.getString(R.string.login_fail));
            }
        }
    }
}
