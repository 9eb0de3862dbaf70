/*
 * Tests AudioPlayer's playback states, HttpProxyCacheServer's streaming cache and
 * AudioPlayerHelper's listener fan-out. start() serves a 20000-byte body from a local HttpServer
 * for any path and tells ShadowMediaPlayer that every source lasts 3000 ms. It also clears Cache's
 * static proxy so each test builds one over its own storage folder, and stopOrigin() frees the
 * port afterwards. Playback runs on the paused main looper and advances only through idleFor,
 * while the proxy works on its own threads, so cache files are polled with await. recorder turns
 * each listener call into a string in events for order checks.
 */
package com.zenbevio.android.helper.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenbevio.android.helper.MainActivity;
import com.zenbevio.android.helper.cache.HttpProxyCacheServer;
import com.zenbevio.android.helper.cache.ProxyCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * A size of 20000 makes a cached file 19.0KB and lets two files overflow a 30000-byte cache.
     */
    private final byte[] body = new byte[20000];
    private final List<String> events = new ArrayList<>();
    private final AudioPlayerListener recorder = new AudioPlayerListener() {
        @Override
        public void onPlayerStateChanged(boolean isPlaying) {
            events.add("playing " + isPlaying);
        }

        @Override
        public void onError() {
            events.add("error");
        }

        @Override
        public void onCompleted() {
            events.add("completed");
        }

        @Override
        public void onProgress(int duration, int position) {
            // Only the duration is recorded, so progress entries stay the same as the position
            // moves.
            events.add("progress " + duration);
        }
    };
    private HttpServer origin;
    private String base;

    @Before
    public void start() throws IOException {
        Robolectric.setupActivity(MainActivity.class);
        // Robolectric gives each test a new external storage folder, so each builds its own proxy.
        ReflectionHelpers.setStaticField(Cache.class, "proxy", null);
        // Seed 1 makes the body the same bytes in every run.
        new Random(1).nextBytes(body);
        // Port 0 binds a free port, and base is built from the one actually bound.
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
                // Every path gets the full body with a fixed length. The handler ignores Range, so
                // any range must be served by the proxy.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        origin.start();
        base = "http://127.0.0.1:" + origin.getAddress().getPort() + "/stories/";
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Duration 3000 ms with no preparation delay, so prepare completes on the first
                // idle.
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
    }

    @After
    public void stopOrigin() {
        origin.stop(0);
    }

    /**
     * Runs the main-looper tasks due within the given time, moving the fake clock forward.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void localFilePlaysWithStateProgressAndCompletion() throws IOException {
        // An empty file is enough, because the shadow player takes its length from the media info,
        // not the file.
        File file = File.createTempFile("story", ".mp3");
        new FileOutputStream(file).close();
        AudioPlayer player = new AudioPlayer();
        player.setListener(recorder);

        player.play(file.getPath());
        // idleFor(0) runs the posted prepare and start, giving the playing event and then a first
        // progress with duration 3000.
        idleFor(0);
        assertTrue(player.isPlaying());
        assertEquals("playing true", events.get(0));
        assertEquals("progress 3000", events.get(1));
        // One second later, the progress tick has fired again.
        idleFor(1000);
        assertEquals("progress 3000", events.get(2));

        player.pause();
        // A second pause sends no second state event.
        player.pause();
        assertFalse(player.isPlaying());
        assertEquals(1, java.util.Collections.frequency(events, "playing false"));
        player.resume();
        // From 1000 ms of 3000, the remaining 2000 ms end inside the 2500 ms idle, so the last
        // event is completed.
        player.seekTo(1000);
        idleFor(2500);
        assertFalse(player.isPlaying());
        assertEquals("completed", events.get(events.size() - 1));

        player.release();
        // After release, the same player can play again and reports progress.
        player.play(file.getPath());
        idleFor(0);
        assertEquals("progress 3000", events.get(events.size() - 1));
    }

    @Test
    public void blankNullOrMissingUrlReportsError() {
        AudioPlayer player = new AudioPlayer();
        player.setListener(recorder);
        // null, blank and a missing file each report one error and no other event.
        player.play(null);
        player.play("  ");
        player.play(new File("no-such-story.mp3").getAbsolutePath());
        assertEquals(java.util.Arrays.asList("error", "error", "error"), events);
    }

    /**
     * Reads the whole response, sending a Range header only when range is given.
     */
    private static byte[] read(String url, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * Polls every 50 ms for up to 100 tries, about 5 seconds, and then asserts the final state.
     */
    private static void await(File file, boolean exists) throws InterruptedException {
        for (int i = 0; i < 100 && file.exists() != exists; i++) {
            Thread.sleep(50);
        }
        assertEquals(exists, file.exists());
    }

    @Test
    public void httpUrlStreamsThroughTheProxyIntoTheCache() throws Exception {
        String url = base + "fox.mp3";
        HttpProxyCacheServer proxy = Cache.getProxy(org.robolectric.RuntimeEnvironment.getApplication());
        // A URL that is not yet cached is rewritten to the local proxy.
        String proxyUrl = proxy.getProxyUrl(url);
        assertTrue(proxyUrl.startsWith("http://127.0.0.1:"));

        AudioPlayer player = new AudioPlayer();
        player.play(url);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player.getCustomPlayer(), "mediaPlayer");
        // The player is given the proxy URL, not the origin one.
        assertEquals(DataSource.toDataSource(proxyUrl), shadowOf(mediaPlayer).getDataSource());

        assertArrayEquals(body, read(proxyUrl, null));
        // The cache file is named by the MD5 of the original URL with a .cache ending, under a
        // fixed folder of external storage.
        File cached = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.ivy.BookProject/files/download/cache/" + ProxyCacheUtils.computeMD5(url) + ".cache");
        await(cached, true);
        // Once the file is cached, getProxyUrl returns its absolute path, so playback no longer
        // goes through the network.
        assertEquals(cached.getAbsolutePath(), proxy.getProxyUrl(url));
        // Another URL under the same base is still proxied.
        assertTrue(proxy.getProxyUrl(base + "owl/fox.mp3").startsWith("http://127.0.0.1:"));
        // 20000 bytes is 19.53 KB, and the expected text keeps only the whole 19.
        assertEquals("19.0KB", Cache.getCacheSize());

        // clearCache deletes the file, and the size drops to 0B.
        Cache.clearCache();
        assertFalse(cached.exists());
        assertEquals("0B", Cache.getCacheSize());
    }

    @Test
    public void rangeStartIsHonouredWhileFetchingAndFromTheCache() throws Exception {
        String url = base + "owl.mp3";
        HttpProxyCacheServer proxy = Cache.getProxy(org.robolectric.RuntimeEnvironment.getApplication());
        String proxyUrl = proxy.getProxyUrl(url);
        byte[] tail = java.util.Arrays.copyOfRange(body, 19000, body.length);
        // While the file is still being fetched, the range skips the first 19000 bytes and returns
        // only the last 1000. The same range is then read again once the file is cached.
        assertArrayEquals(tail, read(proxyUrl, "bytes=19000-"));
        await(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.ivy.BookProject/files/download/cache/" + ProxyCacheUtils.computeMD5(url) + ".cache"), true);
        assertArrayEquals(tail, read(proxyUrl, "bytes=19000-"));
        Cache.clearCache();
    }

    @Test
    public void cacheKeepsWithinMaxSizeDroppingTheOldest() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "lru");
        // A separate proxy with a 30000-byte limit and its own folder, so Cache's proxy is not
        // involved.
        HttpProxyCacheServer proxy = new HttpProxyCacheServer.Builder(org.robolectric.RuntimeEnvironment.getApplication())
                .cacheDirectory(dir).maxCacheSize(30000).build();
        // Files from this builder keep the URL's .mp3 ending.
        File first = new File(dir, ProxyCacheUtils.computeMD5(base + "a.mp3") + ".mp3");
        read(proxy.getProxyUrl(base + "a.mp3"), null);
        await(first, true);
        // Moving a's modification time a minute back makes it the oldest file.
        first.setLastModified(System.currentTimeMillis() - 60000);
        read(proxy.getProxyUrl(base + "b.mp3"), null);
        await(new File(dir, ProxyCacheUtils.computeMD5(base + "b.mp3") + ".mp3"), true);
        // Two 20000-byte files exceed 30000, so caching b removes a.
        await(first, false);
        // computeMD5 must give the standard MD5 digest of "abc" as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ProxyCacheUtils.computeMD5("abc"));
    }

    @Test
    public void helperFansEventsOutToEachListenerOnce() {
        // The helper is a singleton, so the listener is removed at the end to keep it from
        // receiving later events.
        AudioPlayerHelper helper = AudioPlayerHelper.getInstance();
        helper.setAudioPlayerListener(recorder);
        // A repeated registration is ignored, so each event below is recorded once.
        helper.setAudioPlayerListener(recorder);
        helper.notifyPlayerStateChanged(true);
        helper.notifyProgress(10, 5);
        helper.notifyPlayerError();
        helper.notifyPlayerCompleted();
        helper.removeAudioPlayerListener(recorder);
        // After removal, this completion is not recorded.
        helper.notifyPlayerCompleted();
        assertEquals(java.util.Arrays.asList("playing true", "progress 10", "error", "completed"), events);
    }
}
