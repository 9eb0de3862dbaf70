/*
 * Checks LogUtil's sign-in flows for QQ and WeChat through ShareSDK platforms, and for the Huawei
 * ID through an activity result, plus logout and sharing. Every outcome reaches the shared
 * ILogCallback, which appends either the user's name and icon or the failure message to heard.
 * Each test therefore compares the whole ordered list. start() clears stored accounts on both
 * platforms and signs the Huawei client out, because those accounts outlive a single test.
 */
package com.zenbevio.android.helper.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.feiliu.kids.story.book.huawei.R;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;
import com.huawei.hms.auth.api.signin.HuaweiIdSignInClient;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.zenbevio.android.helper.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    private MainActivity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * Success entries are the name and icon joined by a space; failures are the message alone.
     */
    private final ILogCallback callback = new ILogCallback() {
        @Override
        public void onLogSuccess(String name, String icon) {
            heard.add(name + " " + icon);
        }

        @Override
        public void onLogFailed(String msg) {
            heard.add(msg);
        }
    };

    private static Platform qq() {
        return ShareSDK.getPlatform(QQ.NAME);
    }

    private static Platform wechat() {
        return ShareSDK.getPlatform(Wechat.NAME);
    }

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        qq().removeAccount(true);
        wechat().removeAccount(true);
        HuaweiIdSignIn.getClient(activity, null).signOut();
    }

    @Test
    public void qqSignInReportsTheUserAndIsKept() {
        // With no stored account, the first QQ sign-in fails with the message that is asserted
        // first.
        LogUtil.logQQ(callback);
        qq().setAccount("token", "1001", "Amy", "f", "amy.png");
        // Once an account is stored, each sign-in and the state check report the same user.
        LogUtil.logQQ(callback);
        LogUtil.logQQ(callback);
        LogUtil.checkLogState(callback);
        assertEquals(Arrays.asList("取消登录", "Amy amy.png", "Amy amy.png", "Amy amy.png"), heard);
        // The account stays in the platform's store after sign-in.
        assertEquals("1001", qq().getDb().getUserId());
    }

    @Test
    public void weChatSignInReadsTheStoredUser() {
        wechat().setAccount("token", "2002", "Bo", "m", "bo.png");
        // WeChat sign-in reports the account already stored, and the state check reports it again.
        LogUtil.logWeChat(callback);
        LogUtil.checkLogState(callback);
        assertEquals(Arrays.asList("Bo bo.png", "Bo bo.png"), heard);
    }

    @Test
    public void logOutEndsTheFirstLiveAccountOnly() {
        qq().setAccount("token", "1001", "Amy", "f", "amy.png");
        wechat().setAccount("token", "2002", "Bo", "m", "bo.png");
        LogUtil.logQQ(callback);
        LogUtil.logWeChat(callback);
        // Clearing the list keeps only what logout and the state checks report.
        heard.clear();

        // The first logout ends only the QQ account, so the state check next reports the WeChat
        // user. The second logout ends WeChat and leaves no one signed in. The third still reports
        // exit log with nothing left to end.
        LogUtil.logOut(callback);
        LogUtil.checkLogState(callback);
        LogUtil.logOut(callback);
        LogUtil.checkLogState(callback);
        LogUtil.logOut(callback);
        assertEquals(Arrays.asList("exit log", "Bo bo.png", "exit log", "not log in yet", "exit log"), heard);
    }

    /**
     * Starts the Huawei sign-in and checks it went out with request code 8888 and the sign-in
     * action. It then hands data back to the activity as a RESULT_OK result, which routes it to
     * LogUtil.
     */
    private void huaweiResult(Intent data) {
        LogUtil.logHuaWei(callback);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8888, signIn.requestCode);
        assertEquals(HuaweiIdSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void huaweiSignInComesBackThroughTheActivity() {
        // An empty result carries no account and reports the authorisation failure; a result with
        // an account reports its name and icon.
        huaweiResult(new Intent());
        huaweiResult(new Intent().putExtra(HuaweiIdSignIn.EXTRA_ACCOUNT, new SignInHuaweiId("Cy", "cy.png", "id-token")));
        LogUtil.checkLogState(callback);
        LogUtil.logOut(callback);
        LogUtil.checkLogState(callback);
        assertEquals(Arrays.asList("华为帐号授权失败", "Cy cy.png", "Cy cy.png", "exit log", "not log in yet"), heard);
    }

    @Test
    public void shareShowsTheSystemChooser() {
        // Only the text is checked, inside the chooser's inner send intent; the second argument is
        // not checked.
        LogUtil.share("A story for you", "comment");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A story for you", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
