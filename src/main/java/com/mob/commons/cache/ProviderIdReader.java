/*
 * Reads device identifiers from a content provider and caches each one in an IdEntry until the
 * expiry time the provider returns. Each public getter is synchronized and calls queryValue with
 * the application context. queryValue answers from the cache while it is valid; otherwise it
 * queries the provider, stores the value and expiry, and may register a broadcast receiver. That
 * receiver zeroes the expiry of the entry named in a matching broadcast, so the next getter call
 * queries again. The limit-tracking entry is only queried with forceQuery set, so its expiry is
 * never set and it is reused only while its value is non-null.
 */
package com.mob.commons.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.mob.commons.StringPool;
import com.mob.tools.utils.ReflectHelper;

import java.util.ArrayList;

public class ProviderIdReader extends BaseIdProvider {

    /**
     * One cache entry per identifier kind, each keyed by a pooled string that is sent to the
     * provider as the only selection argument.
     */
    private IdEntry imeiEntry;
    private IdEntry oaidEntry;
    private IdEntry udidEntry;
    private IdEntry aaidEntry;
    private IdEntry limitTrackingEntry;
    /**
     * Created and registered at most once by registerReceiver, and it stays null until a provider
     * row has a status column whose value is not 1000.
     */
    private BroadcastReceiver receiver;

    public ProviderIdReader(Context context) {
        super(context);
        // The receiver compares the broadcast's type extra against these same pooled keys, so an
        // entry and its invalidation branch must use the same pool index.
        imeiEntry = new IdEntry(StringPool.get(71));
        oaidEntry = new IdEntry(StringPool.get(69));
        udidEntry = new IdEntry(StringPool.get(70));
        aaidEntry = new IdEntry(StringPool.get(75));
        limitTrackingEntry = new IdEntry(StringPool.get(125));
    }

    @Override
    public synchronized String getAaid() {
        // Without a context no query is possible, so null is returned and the cache is not
        // consulted.
        if (this.context == null) {
            return null;
        }
        return queryValue(this.context.getApplicationContext(), aaidEntry, false);
    }

    @Override
    public synchronized String getOaid() {
        if (this.context == null) {
            return null;
        }
        return queryValue(this.context.getApplicationContext(), oaidEntry, false);
    }

    @Override
    public synchronized String getImei() {
        if (this.context == null) {
            return null;
        }
        return queryValue(this.context.getApplicationContext(), imeiEntry, false);
    }

    @Override
    public synchronized String getUdid() {
        if (this.context == null) {
            return null;
        }
        return queryValue(this.context.getApplicationContext(), udidEntry, false);
    }

    /**
     * 使用ContentResolver查询值，forceQuery为true时不使用缓存
     */
    private String queryValue(Context context, IdEntry entry, boolean forceQuery) {
        // While the entry's expiry lies in the future the cached value is returned. Otherwise the
        // first row of the provider is read, using the entry key as the selection argument. A
        // non-forced query also stores the expiry column and may register the receiver, while a
        // forced query stores only the value. Any exception, or a null cursor, ends in null.
        if (entry == null) {
            return null;
        }
        // 判断是否TTL内
        if (!forceQuery && entry.isValid()) {
            // The cached value may itself be null.
            return entry.getValue();
        }

        // The provider URI is rebuilt from the pool on every query and is not cached.
        Uri uri = Uri.parse(StringPool.get(124));
        String value = null;
        Cursor cursor = null;
        try {
            // Projection and selection are null, so the entry key in selectionArgs is the only
            // thing that tells the provider which row to return.
            cursor = context.getContentResolver().query(uri, null, null, new String[] {entry.key}, null);
            if (cursor != null) {
                // Only the first row is read. An empty cursor makes getString throw, and the catch
                // then logs and returns null; the finally block still closes the cursor.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(StringPool.get(126));
                // A missing value column leaves the cached value unchanged, but this call still
                // returns null.
                if (idx >= 0) {
                    value = cursor.getString(idx);
                    entry.setValue(value);
                }
                if (!forceQuery) {
                    // The expiry is an absolute time in milliseconds, because isValid compares it
                    // with System.currentTimeMillis; an expiry of now plus 60000 keeps the entry
                    // served from cache for one minute.
                    idx = cursor.getColumnIndex(StringPool.get(130));
                    if (idx >= 0) {
                        entry.setExpiry(cursor.getLong(idx));
                    }
                    idx = cursor.getColumnIndex(StringPool.get(119));
                    // A status other than 1000 registers the receiver, which does nothing after
                    // the first time. It then makes sure a limit-tracking value exists:
                    // isLimitTrackingEnabled(false) fetches one when none is cached, and if that
                    // value is not "0" it is fetched again with flush.
                    if (idx >= 0 && cursor.getInt(idx) != 1000) {
                        registerReceiver();
                        if (!isLimitTrackingEnabled(false)) {
                            // 查询limitTracking并刷新
                            isLimitTrackingEnabled(true);
                        }
                    }
                }
                // The value is returned before the finally block runs, so the cursor is closed
                // only after it has been read.
                return value;
            } else {
                // With no cursor, a forced query stores "1" in the entry, and
                // isLimitTrackingEnabled reads "1" as not enabled.
                if (forceQuery) {
                    entry.setValue("1");
                }
                if (isLimitTrackingEnabled(false)) {
                    // 查询limitTracking并刷新
                    isLimitTrackingEnabled(true);
                }
            }
        } catch (Throwable t) {
            // Failures are logged and not rethrown, so callers only see null.
            ErrorLog.getInstance().log(t);
        } finally {
            // Closed on every path, including when a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds the receiver lazily and registers it through a reflective call on the context,
     * passing the filter and a pooled string. The field is assigned before that call, so a
     * registration that throws is not attempted again.
     */
    private void registerReceiver() {
        try {
            if (receiver == null) {
                // 注册一次
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringPool.get(131));
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (context == null || intent == null) {
                            return;
                        }
                        try {
                            int broadcastType = intent.getIntExtra(StringPool.get(127), 0);
                            boolean isForMe = false;
                            // Only broadcast type 2, with this app's package name in the granted
                            // list, invalidates anything; other types, or a missing list, are
                            // ignored.
                            if (broadcastType == 2) {
                                ArrayList<String> grantedProducts = intent.getStringArrayListExtra(StringPool.get(128));
                                if (grantedProducts != null && grantedProducts.contains(context.getPackageName())) {
                                    isForMe = true;
                                }
                            }
                            if (isForMe) {
                                // 使对应条目的缓存失效
                                String idType = intent.getStringExtra(StringPool.get(129));
                                // A type that matches none of the four keys changes nothing, and
                                // the limit-tracking entry is never invalidated here.
                                if (idType != null) {
                                    if (idType.equals(StringPool.get(71))) {
                                        // Expiry 0 makes isValid false, so the next getter for
                                        // that identifier queries the provider again.
                                        imeiEntry.setExpiry(0);
                                    } else if (idType.equals(StringPool.get(69))) {
                                        oaidEntry.setExpiry(0);
                                    } else if (idType.equals(StringPool.get(70))) {
                                        udidEntry.setExpiry(0);
                                    } else if (idType.equals(StringPool.get(75))) {
                                        aaidEntry.setExpiry(0);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            // ignore
                        }
                    }
                };
                ReflectHelper.invokeInstanceMethod(context, StringPool.get(134),
                        receiver, filter,
                        StringPool.get(132), null);
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * 值为"0"时返回true
     */
    private boolean isLimitTrackingEnabled(boolean flush) {
        // 不强制刷新且已有缓存值时直接使用，否则重新查询
        String value;
        // A forced query runs when flush is set or no value is cached; a non-null cached value is
        // used without contacting the provider. Either way, null or "1" counts as not enabled.
        if (flush || limitTrackingEntry == null || limitTrackingEntry.getValue() == null) {
            // Passes the field context itself, not the application context the getters use.
            value = queryValue(context, limitTrackingEntry, true);
        } else {
            value = limitTrackingEntry.getValue();
        }
        return value != null && "0".equals(value);
    }


    /**
     * Holds one cached identifier: its provider key, the last value read, and an absolute expiry
     * in milliseconds. A new entry has expiry 0, so isValid stays false until a non-forced query
     * stores an expiry.
     */
    public static class IdEntry {

        private long expiry;
        private String key;
        private String value;

        public IdEntry(String key) {
            this.key = key;
        }

        public void setExpiry(long expiry) {
            this.expiry = expiry;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * The comparison is strict, so an expiry equal to the current millisecond already counts
         * as expired.
         */
        public boolean isValid() {
            return expiry > System.currentTimeMillis();
        }
    }
}
