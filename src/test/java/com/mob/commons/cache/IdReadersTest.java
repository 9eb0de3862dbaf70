/*
 * Robolectric tests of ProviderIdReader and SettingsIdProvider against a fake ContentProvider
 * under the ids.test authority. start() fills StringPool with the listed pairs, registers the fake
 * and resets its shared static state. Each test then sets the rows the fake answers and checks
 * what the readers report, how often they query, and how broadcasts, content change notifications
 * and a system property alter their answers.
 */
package com.mob.commons.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import com.mob.commons.StringPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IdReadersTest {

    /** The device's id service: one row per asked key, or per settings path. */
    public static class IdService extends ContentProvider {
        /**
         * Static so that the tests and the provider instance Robolectric creates share them;
         * start() resets all three before each test.
         */
        static final Map<String, String> values = new HashMap<>();
        static int status;
        static int queries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            queries++;
            String key = args == null ? uri.getLastPathSegment() : args[0];
            MatrixCursor cursor = new MatrixCursor(new String[]{"value", "expiry", "status"});
            // One row per query. expiry is 60 seconds ahead, and an unknown key gives a null
            // value.
            cursor.addRow(new Object[]{values.get(key), System.currentTimeMillis() + 60000, status});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Even positions hold an integer key, and odd positions hold the string stored under it.
        String[] pool = {"69", "oaid", "70", "udid", "71", "imei", "75", "aaid", "125", "limit",
                "124", "content://ids.test/ids", "126", "value", "130", "expiry", "119", "status",
                "131", "ids.test.CHANGED", "127", "type", "128", "products", "129", "idType",
                "134", "registerReceiver", "94", "ids.test.supported",
                "95", "content://ids.test/imei", "96", "content://ids.test/oaid", "97", "content://ids.test/udid"};
        for (int i = 0; i < pool.length; i += 2) {
            StringPool.set(Integer.parseInt(pool[i]), pool[i + 1]);
        }
        Robolectric.setupContentProvider(IdService.class, "ids.test");
        IdService.values.clear();
        IdService.status = 1000;
        IdService.queries = 0;
        for (String key : new String[]{"imei", "oaid", "udid", "aaid"}) {
            IdService.values.put(key, "p-" + key);
        }
    }

    @Test
    public void providerReaderAnswersAndKeepsUntilExpiry() {
        ProviderIdReader reader = new ProviderIdReader(context);
        assertEquals("p-imei", reader.getImei());
        assertEquals("p-oaid", reader.getOaid());
        assertEquals("p-udid", reader.getUdid());
        assertEquals("p-aaid", reader.getAaid());
        // The changed value is not seen, because the reader keeps its first answer within the
        // 60-second expiry.
        IdService.values.put("imei", "p-imei-2");
        assertEquals("p-imei", reader.getImei());
        // Four queries for four ids, so the repeated getImei made no new query.
        assertEquals(4, IdService.queries);
        // A reader built on a null context is expected to answer null.
        assertNull(new ProviderIdReader(null).getImei());
    }

    private void broadcast(String packageName) {
        // Sends the change action with type 2 and idType oaid, naming one package in products.
        context.sendBroadcast(new Intent("ids.test.CHANGED").putExtra("type", 2).putExtra("idType", "oaid")
                .putStringArrayListExtra("products", new ArrayList<>(Arrays.asList(packageName))));
        // Runs pending main-looper work, so registered receivers get the broadcast before this
        // method returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void invalidationBroadcastForThisPackageClearsTheEntry() {
        // Status 1001 is the only change from the default setup; under it, the assertions below
        // expect a broadcast to clear the kept oaid.
        IdService.status = 1001;
        ProviderIdReader reader = new ProviderIdReader(context);
        assertEquals("p-oaid", reader.getOaid());
        IdService.values.put("oaid", "p-oaid-2");

        // A broadcast naming another package must leave the kept value in place.
        broadcast("other.package");
        assertEquals("p-oaid", reader.getOaid());
        broadcast(context.getPackageName());
        // After the broadcast for this package, the reader queries again and sees the new value.
        assertEquals("p-oaid-2", reader.getOaid());
    }

    @Test
    public void settingsReaderFollowsChanges() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        IdService.values.put("imei", "s-imei");
        IdService.values.put("oaid11154", "s-oaid");
        // The udid row holds no text, and getUdid is expected to answer the ANDROID_ID set above
        // instead.
        IdService.values.put("udid11154", "");
        SettingsIdProvider provider = new SettingsIdProvider(context);
        assertEquals("s-imei", provider.getImei());
        assertEquals("s-oaid", provider.getOaid());
        assertEquals("android-id", provider.getUdid());

        IdService.values.put("oaid11154", "s-oaid-2");
        IdService.values.put("udid11154", "s-udid-2");
        // The same instance must pick up the new values after notifyChange on each path, without
        // being rebuilt.
        context.getContentResolver().notifyChange(Uri.parse("content://ids.test/oaid11154"), null);
        context.getContentResolver().notifyChange(Uri.parse("content://ids.test/udid11154"), null);
        assertEquals("s-oaid-2", provider.getOaid());
        assertEquals("s-udid-2", provider.getUdid());
    }

    @Test
    public void settingsSupportFollowsTheSystemProperty() {
        SettingsIdProvider provider = new SettingsIdProvider(context);
        // Unsupported until the system property ids.test.supported is set to 1. The same instance
        // is asked again, so the answer is not kept between calls.
        assertFalse(provider.isSupported());
        ShadowSystemProperties.override("ids.test.supported", "1");
        assertTrue(provider.isSupported());
    }
}
