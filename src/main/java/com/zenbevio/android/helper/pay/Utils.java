/*
 * Tells whether the context's active network is connected and available.
 */
package com.zenbevio.android.helper.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Returns true only when the context, the ConnectivityManager and the active NetworkInfo are
     * all non-null and that info reports both connected and available; every other path returns
     * false.
     */
    public static boolean netWorkState(Context context) {
        if (context != null) {
            ConnectivityManager mgrConn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgrConn != null) {
                NetworkInfo networkInfo = mgrConn.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
        return false;
    }
}
