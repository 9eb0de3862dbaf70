/*
 * The launcher activity shows a MyUnityPlayer as its whole content and forwards every activity
 * result to Pay and LogUtil.
 */
package com.zenbevio.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.android.helper.log.LogUtil;
import com.zenbevio.android.helper.pay.Pay;

/**
 * The launcher: hosts the Unity player and hands activity results to the bridges that wait for
 * them.
 */
public class MainActivity extends Activity {

    private MyUnityPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new MyUnityPlayer(this);
        setContentView(player);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both receive every result, whatever its request code; the store screens that
        // IapRequestHelper starts report back along this path.
        Pay.onActivityResult(requestCode, resultCode, data);
        LogUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // player is set in onCreate, so it is non-null here.
        player.destroy();
        super.onDestroy();
    }
}
