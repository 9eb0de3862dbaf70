/*
 * Static helpers for the Unity activity: a custom toast shown at the top of the screen, and a
 * feedback email whose body carries app and device details. Each method reads
 * UnityPlayer.currentActivity when it runs, so that activity must be set.
 */
package com.zenbevio.android.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.feiliu.kids.story.book.huawei.R;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class UtilsPlayer {

    public static void showToast(final String txt) {

        try {
            // Posting to the UI thread lets callers on any thread show the toast. The runnable
            // reads currentActivity again when it runs and drops the toast if it is null by then.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity ac = UnityPlayer.currentActivity;

                        if (ac == null)
                            return;
                        // The root of the toast layout must be a TextView, because the inflated
                        // view is cast to one.
                        TextView tv = (TextView) LayoutInflater.from(ac).inflate(R.layout.toast_view, null);
                        tv.setText(txt);
                        Toast toast = new Toast(ac);
                        // Gravity TOP with zero offsets places the toast at the top edge instead
                        // of the default bottom position.
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.setView(tv);
                        toast.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void feedback() {
        try {
            // ACTION_SENDTO with a mailto URI limits the targets to email apps. When no such app
            // exists, startActivity throws ActivityNotFoundException and a short toast is shown
            // instead.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:support@mail.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, UnityPlayer.currentActivity.getString(R.string.feedbackTitle));
            emailIntent.putExtra(Intent.EXTRA_TEXT, createFeedbackMessage());
            UnityPlayer.currentActivity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // cannot send email for some reason
            try {
                Toast.makeText(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.noMail),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    private static String createFeedbackMessage() {
        String msg = "";
        try {
            // Six leading newlines leave blank space for the user's message above the divider and
            // the device details. The version is a fixed string and is not read from the package.
            msg = "\n\n\n\n\n\n" +
                    "-------------------------------------\n" + UnityPlayer.currentActivity.getString(R.string.feedbackTip) + "\n" +
                    "-------------------------------------\n" +
                    "App: " + UnityPlayer.currentActivity.getString(com.huawei.android.hms.pay.R.string.app_name) + "\n" +
                    "App Version: " + "1.0.0" + "\n" +
                    "Model: " + Build.MODEL + "\n" +
                    "Region: " + Locale.getDefault().getCountry() + "\n" +
                    "Language: " + Locale.getDefault().getLanguage() + "\n" +
                    "OS Type: Android\n" +
                    "OS Version: " + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception the empty string is returned, so the email opens with no body text.
        return msg;
    }
}
