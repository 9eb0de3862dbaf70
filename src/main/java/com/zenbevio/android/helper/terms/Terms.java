/*
 * Shows the privacy policy, the user agreement and a VIP membership service agreement over the
 * current Unity activity. Each public method builds a TermsDialog with a title and a page URL. If
 * building or showing the dialog throws anything, the same URL goes to openUrl, which hands it to
 * an external viewer.
 */
package com.zenbevio.android.helper.terms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zenbevio.android.helper.UtilsPlayer;
import com.zenbevio.android.helper.dialog.TermsDialog;
import com.unity3d.player.UnityPlayer;

public class Terms {
    /**
     * The catch covers the whole builder chain, including a null current activity, so any failure
     * falls through to the browser route.
     */
    public static void _showPrivatePolicy(){
        try {
            new TermsDialog(UnityPlayer.currentActivity)
                    .setTitle("隐私政策")
                    .setUrl("http://company.example/PrivacyPolicy.html")
                    .show();
        }catch (Exception e){
            openUrl("http://company.example/PrivacyPolicy.html");
        }
    }
    public static void _showUserAgreement(){
        try {
            new TermsDialog(UnityPlayer.currentActivity)
                    .setTitle("用户使用协议")
                    .setUrl("http://company.example/TermsOfUse.html")
                    .show();
        }catch (Exception e){
            openUrl("http://company.example/TermsOfUse.html");
        }
    }
    public static void _showTermsService(){
        try {
            new TermsDialog(UnityPlayer.currentActivity)
                    .setTitle("魔耳朵VIP会员服务协议")
                    .setUrl("http://company.example/ServiceAgreement.html")
                    .show();
        }catch (Exception e){
            openUrl("http://company.example/ServiceAgreement.html");
        }
    }

    /**
     * Only ActivityNotFoundException is caught here, so other failures from parsing or starting
     * the intent propagate to the caller.
     */
    private static void openUrl(String url) {
        try {
            // ACTION_VIEW with an http URI lets the system pick any installed app that can display
            // the page.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            UnityPlayer.currentActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast says that no browser app was found.
            UtilsPlayer.showToast("未找到浏览器应用");
            e.printStackTrace();
        }
    }

}
