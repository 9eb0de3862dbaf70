/*
 * Receives which of the two dialog buttons was pressed.
 */
package com.zenbevio.android.helper.dialog;

public interface ICallback {

    void onPositive();
    void onNegative();
}
