/*
 * Checks for a newer app version through the HMS JosApps update client and, when one is reported,
 * shows the client's own update dialog. checkUpdate registers an UpdateCallBack that holds the
 * calling activity. When the result arrives, onUpdateInfo looks for an ApkUpgradeInfo extra and
 * passes it to checkUpdatePop, which always shows the dialog as a non-forced update. The other
 * three callbacks are empty, so install notices and failures from either store call produce no
 * visible reaction.
 */
package com.zenbevio.android.helper.upgradge;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

/**
 * 华为应用更新
 */
public class AppUpdate {
    /**
     * <p>发起应用更新查询</p>
     *
     * @param activity Activity实例
     */
    public static void checkUpdate(Activity activity) {
        // 调用查询应用更新的接口，设置响应结果处理回调
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new UpdateCallBack(activity));
    }

    /**
     * <p> 弹出版本更新对话框</p>
     *
     * @param activity    Activity实例
     * @param forceUpdate 是否强制升级
     * @param apkInfo     应用信息
     */
    public static void checkUpdatePop(Activity activity, boolean forceUpdate, ApkUpgradeInfo apkInfo) {
        // forceUpdate is passed straight to the update client, which decides whether the user may
        // dismiss the dialog.
        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, apkInfo, forceUpdate);
    }

    /**
     * 应用更新回调
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        /**
         * 默认int类型
         */
        private static final int DEFAULT_VALUE = -1;

        /**
         * The activity passed to checkUpdate, kept so the later callback can anchor the dialog to
         * it.
         */
        private Activity apiActivity;

        private UpdateCallBack(Activity activity) {
            this.apiActivity = activity;
        }

        /**
         * 回调查询应用更新结果
         *
         * @param intent 结果通知消息
         */
        @Override
        public void onUpdateInfo(Intent intent) {
            // A missing result intent ends the callback without showing anything.
            if (intent == null) {
                return;
            }
            // Absent int extras come back as DEFAULT_VALUE, -1, so a missing status reads as -1
            // rather than 0.
            int status = intent.getIntExtra("status", DEFAULT_VALUE);
            int rtnCode = intent.getIntExtra("failcause", DEFAULT_VALUE);
            String rtnMessage = intent.getStringExtra("failreason");
            // The instanceof test is false both for a missing extra (null) and for any other
            // Serializable type, so the dialog appears only when a real ApkUpgradeInfo is present.
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            if (info instanceof ApkUpgradeInfo) {
                // The update offered from this path is never forced.
                AppUpdate.checkUpdatePop(apiActivity, false, (ApkUpgradeInfo) info);
            }
        }

        /**
         * 回调Market安装状态通知
         *
         * @param intent 安装状态，具体状态码可参考接口描述
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {

        }

        /**
         * Market接口应答失败回调
         *
         * @param rtnCode 错误码，具体错误码可参考接口描述
         */
        @Override
        public void onMarketStoreError(int rtnCode) {

        }

        /**
         * 调用检测版本接口失败
         *
         * @param rtnCode 错误码
         */
        @Override
        public void onUpdateStoreError(int rtnCode) {

        }
    }
}
