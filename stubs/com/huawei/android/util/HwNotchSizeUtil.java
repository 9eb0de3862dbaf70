// Stand-in for the notch API that exists only on Huawei devices (a device is not rebuilt): no
// notch until a test's own call gives one.
package com.huawei.android.util;

public class HwNotchSizeUtil {
    private static int[] notchSize;

    /** For tests: the device's notch width and height in pixels, or null for none. */
    public static void setNotchSize(int[] size) {
        notchSize = size;
    }

    public static boolean hasNotchInScreen() {
        return notchSize != null;
    }

    public static int[] getNotchSize() {
        return notchSize == null ? new int[]{0, 0} : notchSize;
    }
}
