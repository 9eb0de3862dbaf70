/*
 * Runs third-party sign-in for the current Unity activity: QQ and WeChat through ShareSDK, and
 * Huawei ID through an activity result. Each log method stores its callback in the shared static
 * field. onActivityResult reads that field later, so the host activity must forward its results
 * there for the Huawei path to report anything. checkLogState and logOut check QQ, then WeChat,
 * then the last Huawei account, and stop at the first one that is authorized. Results reach the
 * caller only through ILogCallback, and share opens a share panel.
 */
package com.zenbevio.android.helper.log;

import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.feiliu.kids.story.book.huawei.R;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;
import com.huawei.hms.auth.api.signin.HuaweiIdSignInClient;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.zenbevio.android.helper.UtilsPlayer;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class LogUtil {

    /**
     * Marks the Huawei sign-in launch; onActivityResult ignores results that carry any other
     * request code.
     */
    private static final int HUAWEI_LOG_REQUEST = 8888;
    /**
     * Holds the callback from the most recent login call; a later call replaces it, so only the
     * latest caller hears a Huawei result.
     */
    public static ILogCallback callback;

    /**
     * 登录
     */
    public static void logQQ(ILogCallback callback) {
        LogUtil.callback = callback;
        // authorize reports through the callback passed to it, not through the static field.
        authorize(ShareSDK.getPlatform(QQ.NAME), callback);
    }

    public static void logWeChat(ILogCallback callback) {
        LogUtil.callback = callback;
        authorize(ShareSDK.getPlatform(Wechat.NAME), callback);
    }

    public static void logHuaWei(ILogCallback callback) {
        LogUtil.callback = callback;

        // The options ask for an ID token plus the base and country scopes; the token is later
        // passed to checkAccessToken.
        HuaweiIdSignInOptions authParams = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_HUAWEI_APP_ID")
                .requestScopes(HuaweiId.HUAEWEIID_BASE_SCOPE, new Scope("https://www.huawei.com/auth/account/country"))
                .build();

        HuaweiIdSignInClient client = HuaweiIdSignIn.getClient(UnityPlayer.currentActivity, authParams);
        // The result arrives later in the host activity, which has to pass it to onActivityResult.
        UnityPlayer.currentActivity.startActivityForResult(client.getSignInIntent(), HUAWEI_LOG_REQUEST);
    }

    /**
     * 调起华为登录后访问回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HUAWEI_LOG_REQUEST) {
            // A failed task and a null account both report the same failure message.
            Task<SignInHuaweiId> task = HuaweiIdSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                SignInHuaweiId signInHuaweiId = task.getResult();
                if (signInHuaweiId != null) {
                    if (callback != null) {
                        callback.onLogSuccess(signInHuaweiId.getDisplayName(), signInHuaweiId.getPhotoUriString());
                    }

                    // Success is reported before the token check runs, and the check's outcome
                    // does not change that report.
                    checkAccessToken(signInHuaweiId.getIdToken());
                } else {
                    if (callback != null) {
                        callback.onLogFailed("华为帐号授权失败");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onLogFailed("华为帐号授权失败");
                }
            }
        }
    }

    /**
     * The request runs on a new thread, so the blocking network call stays off the caller's
     * thread. The token is sent as a query parameter, and on HTTP 200 the body is only logged.
     * Errors are printed, and the connection is disconnected in every case.
     */
    private static void checkAccessToken(final String accessToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    String httpsurl = "https://oauth-login.cloud.huawei.com/oauth2/v3/tokeninfo?id_token=" + accessToken; //验证id_token
                    URL url = new URL(httpsurl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // Connecting and reading each time out after eight seconds.
                    urlConnection.setConnectTimeout(8000);
                    urlConnection.setReadTimeout(8000);
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 获取到response内容
                        Log.e("get resule", "huawei log");
                        InputStream inputStream = urlConnection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // Lines are joined with no separator, because readLine drops the line
                        // terminators.
                        while ((line = bufferedReader.readLine()) != null) {
                            response.append(line);
                        }

                        Log.e("get resule", "huawei log " + response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 退出登录
     */
    public static void logOut(ILogCallback callback) {
        // Only the first authorized account, checked in the order QQ, WeChat, Huawei, is signed
        // out; the early returns skip the rest.
        try {
            // 判断是否已经授权
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            if (qq.isAuthValid()) {
                qq.removeAccount(true);

                return;
            }

            // 判断是否已经授权
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            if (wechat.isAuthValid()) {
                wechat.removeAccount(true);

                return;
            }

            SignInHuaweiId lastSignedInAccount = HuaweiIdSignIn.getLastSignedInAccount(UnityPlayer.currentActivity);
            if (lastSignedInAccount != null && !lastSignedInAccount.isExpired()) {
                HuaweiIdSignInOptions options = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN)
                        .requestServerAuthCode()
                        .build();

                HuaweiIdSignInClient client = HuaweiIdSignIn.getClient(UnityPlayer.currentActivity, options);
                // Huawei access is revoked and then signed out, but only when a last account
                // exists and has not expired.
                client.revokeAccess();
                client.signOut();
            }

        } catch (Exception e) {
            // 忽略异常，仍然通知退出
        } finally {
            // The finally block calls onLogFailed with an exit message every time: after a
            // successful sign-out, when nothing was signed in, or when an exception was swallowed.
            if (callback != null) {
                callback.onLogFailed("exit log");
            }
        }
    }

    /**
     * 检测是否已经登录
     */
    public static void checkLogState(ILogCallback callback) {
        // 判断是否已经授权
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // An authorized account counts only if a user id is stored; the name and icon come from
        // the platform's cached database.
        if (qq.isAuthValid() && qq.getDb().getUserId() != null) {
            String name = qq.getDb().getUserName();
            String icon = qq.getDb().getUserIcon();

            if (callback != null) {
                callback.onLogSuccess(name, icon);
            }

            return;
        }

        // 判断是否已经授权
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid() && wechat.getDb().getUserId() != null) {
            String name = wechat.getDb().getUserName();
            String icon = wechat.getDb().getUserIcon();

            if (callback != null) {
                callback.onLogSuccess(name, icon);
            }

            return;
        }

        // 判断是否已经授权
        SignInHuaweiId lastSignedInAccount = HuaweiIdSignIn.getLastSignedInAccount(UnityPlayer.currentActivity);
        if (lastSignedInAccount != null && !lastSignedInAccount.isExpired()) {
            if (callback != null) {
                callback.onLogSuccess(lastSignedInAccount.getDisplayName(), lastSignedInAccount.getPhotoUriString());
            }

            return;
        }

        // This is reached only when none of the three platforms has a valid login.
        if (callback != null) {
            callback.onLogFailed("not log in yet");
        }
    }

    /**
     * 授权
     *
     * @param platform 平台
     */
    private static void authorize(Platform platform, final ILogCallback callback) {
        // A null platform returns without calling the callback.
        if (platform == null) {
            return;
        }

        // 判断是否已经授权
        if (platform.isAuthValid()) {
            String token = platform.getDb().getToken();
            String id = platform.getDb().getUserId();
            String name = platform.getDb().getUserName();
            String gender = platform.getDb().getUserGender();
            String icon = platform.getDb().getUserIcon();
            String pName = platform.getDb().getPlatformNname();

            // A valid authorization with a stored user id goes straight to success from cached
            // data, without contacting the platform.
            if (id != null) {
                // 存在授权帐号
                if (pName.equals(QQ.NAME)) {

                } else if (pName.equals(Wechat.NAME)) {

                }

                if (callback != null) {
                    callback.onLogSuccess(name, icon);
                }

                return;
            }
        }

        // Otherwise SSO is turned off and a listener is installed before authorize and showUser
        // start the flow.
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                // Only the user-info action reports success. WeChat reads the name and icon from
                // the database, and QQ reads them from keys in the response map.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb db = plat.getDb();
                    if (plat.getName().equals(Wechat.NAME)) {
                        String token = db.getToken();
                        String id = db.getUserId();
                        String name = db.getUserName();
                        String gen = db.getUserGender();
                        String icon = db.getUserIcon();

                        // 转换性别
                        if ("m".equals(gen)) {

                        }

                        if (callback != null) {
                            callback.onLogSuccess(name, icon);
                        }
                    } else if (plat.getName().equals(QQ.NAME)) {
                        String token = db.getToken();
                        String id = db.getUserId();

                        String name = res.get("nickname").toString();
                        String gen = res.get("gender").toString();
                        String icon = res.get("figureurl_qq_2").toString();

                        if (callback != null) {
                            callback.onLogSuccess(name, icon);
                        }
                    }
                }
            }

            public void onError(Platform platform, int i, Throwable throwable) {
                // An error during the user-info step falls back to checkLogState, which may still
                // report success from a stored authorization. Any other error reports failure and
                // shows a toast.
                if (i == Platform.ACTION_USER_INFOR) {
                    checkLogState(callback);
                } else {
                    if (callback != null) {
                        callback.onLogFailed("登录失败");
                    }

                    UtilsPlayer.showToast("登录失败");
                }
            }

            public void onCancel(Platform platform, int action) {
                if (callback != null) {
                    callback.onLogFailed("取消登录");
                }

                UtilsPlayer.showToast("取消登录");
            }
        });

        platform.authorize(); //授权
        // Asking for user info is what produces the ACTION_USER_INFOR completion that the listener
        // turns into a success report.
        platform.showUser(null);
    }

    /**
     * 分享
     */
    public static void share(String text, String comment) {
        final OnekeyShare shareHelper = new OnekeyShare();
        // SSO is disabled here as well, the title comes from the share string resource, and the
        // panel is shown on the current Unity activity.
        shareHelper.disableSSOWhenAuthorize();
        shareHelper.setTitle(UnityPlayer.currentActivity.getString(R.string.share));
        shareHelper.setText(text);
        shareHelper.setComment(comment);
        shareHelper.show(UnityPlayer.currentActivity);
    }
}
