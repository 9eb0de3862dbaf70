/*
 * Implements INotchScreen for Huawei devices by calling the vendor's notch classes through
 * reflection, so the code loads on any device. hasNotch and getNotchRect read the notch state and
 * size, and setDisplayInNotch adds the vendor window flag. Missing classes or methods end in the
 * catch blocks, giving no notch, an empty rect list, or an unchanged window.
 */
package com.zenbevio.android.helper.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;

import com.zenbevio.android.helper.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为刘海屏：设备自带的api只存在于华为手机上，所以通过反射调用，任何失败都当作没有刘海
 */
public class HuaweiNotchScreen implements INotchScreen {

    private static final String NOTCH_UTIL = "com.huawei.android.util.HwNotchSizeUtil";
    private static final String LAYOUT_PARAMS_EX = "com.huawei.android.view.LayoutParamsEx";
    // Huawei's window flag that lets the layout use the notch area.
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            // A static method, so invoke gets a null target.
            return (Boolean) Class.forName(NOTCH_UTIL).getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The notch is centred at the top of the screen; with no notch the list is empty.
     */
    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback callback) {
        List<Rect> rects = new ArrayList<>();
        if (hasNotch(activity)) {
            try {
                // size[0] is the notch width and size[1] its height. For example, screen width
                // 1080 and size 200x80 give Rect(440, 0, 640, 80).
                int[] size = (int[]) Class.forName(NOTCH_UTIL).getMethod("getNotchSize").invoke(null);
                int screenWidth = Display.getScreenWidth(activity);
                rects.add(new Rect((screenWidth - size[0]) / 2, 0, (screenWidth + size[0]) / 2, size[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The callback always runs synchronously, even after a failure.
        callback.onResult(rects);
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        try {
            Window window = activity.getWindow();
            Class<?> paramsEx = Class.forName(LAYOUT_PARAMS_EX);
            Object ex = paramsEx.getConstructor(android.view.WindowManager.LayoutParams.class)
                    .newInstance(window.getAttributes());
            // The flag is added through a wrapper built over the window's attributes;
            // updateViewLayout then applies those attributes to the decor view.
            paramsEx.getMethod("addHwFlags", int.class).invoke(ex, FLAG_NOTCH_SUPPORT);
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getAttributes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
