/*
 * A singleton that picks the notch implementation from Build.MANUFACTURER; only Huawei is handled.
 */
package com.zenbevio.android.helper.notch;

import android.os.Build;

/**
 * 按厂商选择刘海屏api，这是华为商店的版本
 */
public class NotchScreenManager {

    private static final NotchScreenManager instance = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return instance;
    }

    /**
     * The notch api of this device's maker, or null when the maker has none here.
     */
    public INotchScreen getNotchScreen() {
        // Case-insensitive match. Every call builds a new HuaweiNotchScreen, and callers must
        // handle null.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return new HuaweiNotchScreen();
        }
        return null;
    }
}
