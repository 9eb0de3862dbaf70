/*
 * Drives MainActivity and the helper classes under Robolectric. It checks the quit dialog, toasts,
 * the feedback mail, the terms dialog and its browser fallback, the splash loading animation,
 * broadcast queueing, notch detection, network listeners, unit conversions, decryption and the
 * update offer. Each test gets a fresh activity from start(). Several helpers keep static state,
 * such as UnityPlayer.currentActivity, the notch size, the update offer and the Build fields, so
 * tests that change it restore it in finally blocks. Dialogs, toasts and started intents are read
 * back through Robolectric shadows.
 */
package com.zenbevio.android.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.feiliu.kids.story.book.huawei.R;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.unity3d.player.UnityPlayer;
import com.zenbevio.android.helper.dialog.ExitDialog;
import com.zenbevio.android.helper.dialog.TermsDialog;
import com.zenbevio.android.helper.internet.NetStatusListener;
import com.zenbevio.android.helper.internet.UnityBroadcastHelper;
import com.zenbevio.android.helper.net.Decrypt;
import com.zenbevio.android.helper.network.NetInformer;
import com.zenbevio.android.helper.pay.Utils;
import com.zenbevio.android.helper.terms.Terms;
import com.zenbevio.android.helper.upgradge.AppUpdate;
import com.zenbevio.android.helper.view.LoadingView;
import com.zenbevio.android.helper.view.SplashView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity runs the activity through create, start and resume. quit() relies on
        // UnityPlayer.currentActivity then holding an activity whose content view's first child is
        // a MyUnityPlayer.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Calls quit on the MyUnityPlayer that is the first child of the current activity's content
     * view and returns the dialog it opened. The cast fails if the latest dialog is not an
     * ExitDialog.
     */
    private ExitDialog quit() {
        ((MyUnityPlayer) UnityPlayer.currentActivity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0)).quit();
        return (ExitDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void quitAsksFirstAndOnlyTheQuitButtonFinishes() {
        ExitDialog dialog = quit();
        // The positive button only dismisses: the dialog closes and the activity keeps running.
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = quit();
        // The negative button is the one that ends the activity.
        dialog.findViewById(R.id.negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastShowsTheTextAtTheTop() {
        UtilsPlayer.showToast("hello");
        Toast toast = ShadowToast.getLatestToast();
        // The toast's view is a plain TextView holding the text, and its gravity must be TOP.
        assertEquals("hello", ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.TOP, toast.getGravity());
    }

    @Test
    public void feedbackOpensMailWithDeviceDetails() {
        UtilsPlayer.feedback();
        // getNextStartedActivity returns the intent that feedback passed to startActivity, so
        // nothing has to resolve it.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.feedbackTitle), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body joins the tip string with labelled app name and device model lines; only these
        // three parts are checked.
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains(activity.getString(R.string.feedbackTip)));
        assertTrue(body.contains("App: " + activity.getString(R.string.app_name)));
        assertTrue(body.contains("Model: " + Build.MODEL));
    }

    @Test
    public void feedbackWithoutMailAppShowsNoMail() {
        // With activity checking on, starting an intent that no handler resolves throws, and
        // feedback turns that failure into the noMail toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        UtilsPlayer.feedback();
        assertEquals(activity.getString(R.string.noMail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsPagesOpenInTheDialog() {
        // The agreement opens inside a TermsDialog whose WebView loads the page, not in an
        // external browser.
        Terms._showUserAgreement();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TermsDialog);
        assertEquals("用户使用协议", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        WebView web = dialog.findViewById(R.id.web);
        assertEquals("http://company.example/TermsOfUse.html", shadowOf(web).getLastLoadedUrl());
    }

    /** An activity that can show no window, so no dialog can be built on it. */
    public static class NoWindowActivity extends android.app.Activity {
        @Override
        public Object getSystemService(String name) {
            // Only the window service fails; other services still come from the platform, so the
            // activity itself can still be created.
            if (WINDOW_SERVICE.equals(name)) {
                throw new IllegalStateException("no window");
            }
            return super.getSystemService(name);
        }
    }

    @Test
    public void termsPageFallsBackToTheBrowser() {
        NoWindowActivity noWindow = Robolectric.buildActivity(NoWindowActivity.class).create().get();
        // currentActivity is static, so this points Terms at the window-less activity. No dialog
        // can be shown there, and Terms must fall back to a VIEW intent for the page.
        UnityPlayer.currentActivity = noWindow;
        Terms._showPrivatePolicy();
        Intent browser = shadowOf(noWindow).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://company.example/PrivacyPolicy.html", browser.getDataString());
    }

    @Test
    public void splashAnimatesOnlyWhileAttached() {
        // Inflated without a parent, so attaching happens at setContentView. The start posted by
        // that attach creates the LoadingView's animator.
        SplashView splash = (SplashView) LayoutInflater.from(activity).inflate(R.layout.splash_view, null);
        LoadingView loading = (LoadingView) splash.getChildAt(0);
        activity.setContentView(splash);
        // Run the attach's posted start alone: Robolectric ends endless animators after their first
        // repeat once frames run.
        for (int i = 0; i < 10 && ReflectionHelpers.getField(loading, "animator") == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // animator is a private field read by reflection, so the name given here must match
        // LoadingView's field.
        ValueAnimator animator = ReflectionHelpers.getField(loading, "animator");
        assertTrue(animator.isRunning());

        ((ViewGroup) splash.getParent()).removeView(splash);
        // Removing the splash detaches the LoadingView, and detaching stops the same animator.
        assertFalse(animator.isRunning());

        // Started before layout: the border made at zero size is rebuilt once the view is sized.
        loading = new LoadingView(activity);
        loading.startAnim();
        animator = ReflectionHelpers.getField(loading, "animator");
        animator.setCurrentPlayTime(100);
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        // Measuring exactly 300 by 24 and laying out at that size gives the view its final bounds,
        // which the frame at 200 ms must use.
        loading.measure(android.view.View.MeasureSpec.makeMeasureSpec(300, exactly), android.view.View.MeasureSpec.makeMeasureSpec(24, exactly));
        loading.layout(0, 0, 300, 24);
        animator.setCurrentPlayTime(200);
        // The expected rect spans the full 24-pixel height, which a border still built at zero
        // size could not have.
        assertEquals(new android.graphics.Rect(100, 0, 200, 24), ReflectionHelpers.getField(loading, "borderRect"));
    }

    @Test
    public void broadcastsQueueTheirExtrasUntilPopped() {
        UnityBroadcastHelper helper = new UnityBroadcastHelper();
        final List<String> heard = new ArrayList<>();
        // The listener is told the action of each broadcast the helper receives.
        helper.setListener(new NetStatusListener() {
            @Override
            public void onReceiver(String action) {
                heard.add(action);
            }
        });
        // Android 14+ refuses a receiver registered without an export flag from a target of 34 on.
        assertTrue(activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
        // Registers for a single action. The helper queues each received intent's extras as key
        // and value strings.
        helper.startRegister(new String[]{"game.EVENT"});
        activity.sendBroadcast(new Intent("game.EVENT").putExtra("level", 3));
        // idle delivers the broadcast on the main looper before the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertTrue(helper.hasKeyValue());
        // The int extra 3 comes back as the string "3", with keys and values in matching order.
        assertArrayEquals(new String[]{"level"}, helper.getKeys());
        assertArrayEquals(new String[]{"3"}, helper.getValues());
        // pop removes the queued entry, leaving hasKeyValue false.
        helper.pop();
        assertFalse(helper.hasKeyValue());

        // After stop the receiver hears nothing, so the second broadcast queues no entry. The
        // final call shows that a repeated stop does not throw.
        helper.stop();
        activity.sendBroadcast(new Intent("game.EVENT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.hasKeyValue());
        helper.stop();
    }

    @Test
    public void notchIsAskedOfHuaweiDevicesBelowApi28() {
        // Build fields are statics shared by every test, so their values are saved here and
        // restored in finally.
        int sdk = Build.VERSION.SDK_INT;
        String maker = Build.MANUFACTURER;
        UnityBroadcastHelper helper = new UnityBroadcastHelper();
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
            // With SDK 27 and maker HUAWEI but no notch size set, the answer is false.
            assertFalse(helper.hasNotch());
            HwNotchSizeUtil.setNotchSize(new int[]{100, 50});
            // Once HwNotchSizeUtil has a size, the same device reports a notch.
            assertTrue(helper.hasNotch());

            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "other");
            // Any other maker reports no notch, even with a size set.
            assertFalse(helper.hasNotch());

            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            // At API 28 the answer is false even for HUAWEI with a size set.
            assertFalse(helper.hasNotch());
        } finally {
            // Clearing the size keeps this static from reaching later tests.
            HwNotchSizeUtil.setNotchSize(null);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }

    @Test
    public void networkListenersAndState() {
        final List<String> heard = new ArrayList<>();
        NetInformer.INetWorkChangeListener listener = new NetInformer.INetWorkChangeListener() {
            @Override
            public void onNetWorkChanged(String type) {
                heard.add(type);
            }
        };
        // NetInformer is a singleton, so the listener is unregistered inside the test to keep it
        // from hearing later notifications.
        NetInformer informer = NetInformer.getInstance();
        informer.registerListener(listener);
        informer.registerListener(listener);
        informer.registerListener(null);
        // Registering the same listener twice and a null listener still gives exactly one entry
        // for this notification.
        informer.notifyNetworkChanged("wifi");
        informer.unregisterListener(listener);
        // After unregistering, this notification is not heard.
        informer.notifyNetworkChanged("none");
        assertEquals(1, heard.size());
        assertEquals("wifi", heard.get(0));

        // Robolectric starts with an active network, so the state is true until the active info is
        // set to null.
        assertTrue(Utils.netWorkState(activity));
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Utils.netWorkState(activity));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void displayConversionsAndScreenSize() throws Exception {
        // xhdpi gives density 2 and a font scale of 2 doubles that, so scaled density is 4. The
        // activity is rebuilt so its resources pick up both.
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        activity = Robolectric.setupActivity(MainActivity.class);
        // 10 dp times density 2 is 20 px, and below, 10 sp times scaled density 4 is 40 px.
        assertEquals(20, Display.dip2px(activity, 10));
        // 3 px over density 2 is 1.5, expected as 2, while -3 px gives -1.5, expected as -1, so
        // halves round toward positive.
        assertEquals(2, Display.px2dip(activity, 3));
        assertEquals(-1, Display.px2dip(activity, -3));
        // 10 px over scaled density 4 is 2.5, expected as 3.
        assertEquals(3, Display.px2sp(activity, 10));
        assertEquals(40, Display.sp2px(activity, 10));
        // dp to sp scales by 2/4, so 10 gives 5; sp to dp scales by 4/2, so 10 gives 20, both as
        // exact floats.
        assertEquals(5f, Display.dp2sp(activity, 10), 0);
        assertEquals(20f, Display.sp2dp(activity, 10), 0);
        // Screen width and height must match the resource display metrics.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Display.getScreenWidth(activity));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, Display.getScreenHeight(activity));
    }

    @Test
    public void decryptShiftsBackByTheKeyByte() throws Exception {
        // The first byte is the key 5, and each following byte is a character raised by it.
        // decrypt must Base64-decode the string and subtract the key to give "hi".
        byte[] enc = {5, 'h' + 5, 'i' + 5};
        assertEquals("hi", Decrypt.decrypt(android.util.Base64.encodeToString(enc, 0)));
    }

    @Test
    public void updateOfferIsShownAndNoneShowsNothing() {
        // With no offer set, the check shows no alert.
        AppUpdate.checkUpdate(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // UpdateCallBack is a nested class of AppUpdate reached by reflection, and it is built
        // with the activity that would host its dialog.
        Object callBack = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), AppUpdate.class.getName() + "$UpdateCallBack"),
                ReflectionHelpers.ClassParameter.from(android.app.Activity.class, activity));
        // A null result intent must also show nothing instead of failing.
        ReflectionHelpers.callInstanceMethod(callBack, "onUpdateInfo", ReflectionHelpers.ClassParameter.from(Intent.class, null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The offer is static in AppUpdateClient, so it is cleared in finally even if the check
        // throws.
        AppUpdateClient.setOffer(new ApkUpgradeInfo("2.0.1"));
        try {
            AppUpdate.checkUpdate(activity);
        } finally {
            AppUpdateClient.setOffer(null);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message must name the offered version.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0.1"));
    }
}
