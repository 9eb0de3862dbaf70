// Stand-in for the HMS game-services entry point.
package com.huawei.hms.jos;

import android.app.Activity;

public final class JosApps {
    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
