/*
 * Gets the action name of each received broadcast.
 */
package com.zenbevio.android.helper.internet;

public interface NetStatusListener {

    void onReceiver(String action);
}
