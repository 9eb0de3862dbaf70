/*
 * Reports a login result, with a name and icon, or a message.
 */
package com.zenbevio.android.helper.log;

public interface ILogCallback {

    void onLogSuccess(String name, String icon);
    void onLogFailed(String msg);
}
