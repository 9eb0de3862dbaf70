// Stand-in for the HMS in-app purchase entry point.
package com.huawei.hms.support.api.iap.json;

import android.app.Activity;

public final class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
