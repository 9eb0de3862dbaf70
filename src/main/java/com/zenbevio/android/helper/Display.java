/*
 * Converts between pixels, density-independent pixels and scaled pixels using the resource display
 * metrics, and reads the default display's pixel size from the window manager.
 */
package com.zenbevio.android.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Display {
    public static int px2dip(Context context, float pxValue) throws Exception {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 101 px at
        // density 3.0 gives 33.67 + 0.5 = 34.17, cast to 34.
        return (int) (pxValue / scale + 0.5F);
    }

    public static int dip2px(Context context, float dipValue) throws Exception {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    public static int px2sp(Context context, float pxValue) throws Exception {
        // scaledDensity includes the user's font size setting, so sp results change with that
        // setting while dp results do not.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5F);
    }

    public static int sp2px(Context context, float spValue) throws Exception {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }

    public static float dp2sp(Context context, int dpValue) throws Exception {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Returns an unrounded float: dp becomes pixels through density, then is divided by
        // scaledDensity, so 10 dp at density 2.0 and scaledDensity 2.5 gives 8.0 sp.
        return dpValue * context.getResources().getDisplayMetrics().density / fontScale;
    }

    public static float sp2dp(Context context, int spValue) throws Exception {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
