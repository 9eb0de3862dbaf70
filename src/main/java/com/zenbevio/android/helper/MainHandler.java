/*
 * Lazily creates one shared handler bound to the main looper, so work posted to it runs on the UI
 * thread.
 */
package com.zenbevio.android.helper;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    private static MainHandler _instance;


    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (_instance == null)
            _instance = new MainHandler();
        return _instance;
    }

}
