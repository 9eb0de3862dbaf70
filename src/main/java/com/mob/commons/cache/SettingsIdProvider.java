/*
 * Reads three device identifiers from system settings URIs and registers a content observer for
 * each URI the first time it is read. queryIdInfo reads types 0, 1 and 2 through queryValue, and
 * falls back to getFallbackUdid when type 2 is empty. queryValue builds the URI with buildUri,
 * takes the value column of the first row, and registers the observer in its finally block. Each
 * observer calls onSettingChanged, which reads the value again and passes it to the change
 * callback for its type.
 */
package com.mob.commons.cache;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mob.commons.StringPool;

import java.lang.reflect.Method;

public class SettingsIdProvider extends BaseIdProvider {

    private SettingObserver imeiObserver;
    private SettingObserver oaidObserver;
    private SettingObserver udidObserver;
    /**
     * Appended to the pooled prefixes for types 1 and 2 only; type 0 uses its pooled URI
     * unchanged.
     */
    private String uriSuffix;

    public SettingsIdProvider(Context context) {
        super(context);
        this.imeiObserver = null;
        this.oaidObserver = null;
        this.udidObserver = null;
        this.uriSuffix = "11154";
    }

    @Override
    public synchronized boolean isSupported() {
        // Support depends on the system property being exactly "1"; if the reflective lookup
        // throws, the default "0" makes this false.
        return "1".equals(getSystemProperty(StringPool.get(94), "0"));
    }

    private String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is reached by reflection and invoked with the class as receiver,
            // which works because its get method is static.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(clazz, key, "unknown");
        } catch (Throwable t) {
            ErrorLog.getInstance().log(t);
        }
        return defaultValue;
    }

    @Override
    protected IdInfo queryIdInfo() {
        IdInfo info = new IdInfo();
        info.imei = queryValue(0);
        info.oaid = queryValue(1);
        info.udid = queryValue(2);
        // TextUtils.isEmpty treats both null and "" as missing, so either one triggers the
        // fallback.
        if (TextUtils.isEmpty(info.udid)) {
            info.udid = getFallbackUdid();
        }
        return info;
    }

    /**
     * 通过Uri去读取数据，读取后注册对应的监听
     */
    public String queryValue(int type) {
        // Types outside 0 to 2 get no URI, return null at once and never register an observer.
        String uri = buildUri(type);
        if (uri == null) {
            return null;
        }

        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            // The body returns on the first row, so the loop acts as a single if; a null or empty
            // cursor falls through to null.
            while (c != null && c.moveToNext()) {
                return c.getString(c.getColumnIndex("value"));
            }
        } catch (Throwable t) {
            ErrorLog.getInstance().log(t);
        } finally {
            // Closing and registering each have their own try, so a failure in one does not skip
            // the other or change the returned value.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Throwable e) {
            }
            try {
                // Running here means the observer is registered even when the query threw or the
                // cursor was null.
                registerObserver(type);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * 构建Uri，不支持的type返回null
     */
    private String buildUri(int type) {
        String uri;
        switch (type) {
            case 0:
                uri = StringPool.get(95);
                break;
            case 1:
                uri = StringPool.get(96) + uriSuffix;
                break;
            case 2:
                uri = StringPool.get(97) + uriSuffix;
                break;
            default:
                uri = null;
                break;
        }
        return uri;
    }

    /**
     * 数据变化时重新读取并通知
     */
    private void onSettingChanged(boolean selfChange, int type) {
        // A change re-reads through queryValue, which calls registerObserver again; that does
        // nothing once the observer for this type exists.
        try {
            String value = queryValue(type);
            if (type == 0) {
                onImeiChanged(value);
            } else if (type == 2) {
                onUdidChanged(value);
            } else if (type == 1) {
                onOaidChanged(value);
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    private void registerObserver(int type) {
        try {
            if (type == 0) {
                if (imeiObserver == null) {
                    imeiObserver = new SettingObserver(this, 0);
                    // Only the type 0 observer also watches descendant URIs; types 1 and 2 watch
                    // their exact URI.
                    context.getContentResolver().registerContentObserver(Uri.parse(buildUri(0)),
                            true, imeiObserver);
                }
            } else if (type == 2) {
                if (udidObserver == null) {
                    udidObserver = new SettingObserver(this, 2);
                    context.getContentResolver().registerContentObserver(Uri.parse(buildUri(2)),
                            false, udidObserver);
                }
            } else if (type == 1) {
                if (oaidObserver == null) {
                    oaidObserver = new SettingObserver(this, 1);
                    context.getContentResolver().registerContentObserver(Uri.parse(buildUri(1)),
                            false, oaidObserver);
                }
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Ties one observer to one type slot and forwards every change to its owner. It is built with
     * a null handler, so onChange runs directly on the thread that delivers the notification.
     */
    private static class SettingObserver extends ContentObserver {

        private int slot;
        private SettingsIdProvider owner;

        public SettingObserver(SettingsIdProvider owner, int slot) {
            super(null);
            this.slot = slot;
            this.owner = owner;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (owner != null) {
                owner.onSettingChanged(selfChange, slot);
            }
        }
    }
}
