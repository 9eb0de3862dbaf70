// Stand-in for the HMS store's update service, which is not rebuilt. It answers "no update"
// unless a test's own call offers one; the offer is shown as a plain dialog naming its version.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final int HAS_UPGRADE_INFO = 7;
    public static final int NO_UPGRADE_INFO = 3;

    private static ApkUpgradeInfo offer;

    /** For tests: the update the store offers, or null for none. */
    public static void setOffer(ApkUpgradeInfo info) {
        offer = info;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent result = new Intent().putExtra("status", offer == null ? NO_UPGRADE_INFO : HAS_UPGRADE_INFO);
        if (offer != null) {
            result.putExtra("updatesdk_update_info", offer);
        }
        // The callback runs at once on the caller's thread, unlike HMS, which answers later after
        // asking the store.
        callBack.onUpdateInfo(result);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context).setMessage("新版本 " + info.getVersion()).setCancelable(!forceUpdate).show();
    }
}
