/*
 * Extends the Unity player to log its lifecycle calls and to show an exit dialog when asked to
 * quit. The other overrides pass through to the superclass.
 */
package com.zenbevio.android.helper;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import com.zenbevio.android.helper.dialog.ExitDialog;
import com.zenbevio.android.helper.dialog.ICallback;
import com.unity3d.player.UnityPlayer;

public class MyUnityPlayer extends UnityPlayer {
    public MyUnityPlayer(Context context) {
        super(context);
        Log.e("unity player", "MyUnityPlayer");
    }

    @Override
    protected void kill() {
        // Logged after super.kill returns, while destroy logs before calling super.
        super.kill();
        Log.e("unity player", "kill");
    }

    @Override
    public void destroy() {
        Log.e("unity player", "destroy");
        super.destroy();
    }

    @Override
    public boolean displayChanged(int i, Surface surface) {
        Log.e("unity player", "display changed i-->" + i);
        return super.displayChanged(i, surface);
    }

    @Override
    public void quit() {

        // Instead of calling super, quitting shows an exit dialog on the current activity, and
        // only the negative callback finishes that activity.
        new ExitDialog(UnityPlayer.currentActivity).setCallback(new ICallback() {
            @Override
            public void onNegative() {
                UnityPlayer.currentActivity.finish();
            }

            @Override
            public void onPositive() {

            }
        }).show();
        Log.e("unity player", "quit");
    }
}
