package com.zenbevio.android.helper.cache;

import android.content.Context;
import android.util.Log;

import com.zenbevio.android.helper.cache.file.DiskUsage;
import com.zenbevio.android.helper.cache.file.FileNameGenerator;
import com.zenbevio.android.helper.cache.file.Md5FileNameGenerator;
import com.zenbevio.android.helper.cache.file.SizeLimitedDiskUsage;
import com.zenbevio.android.helper.cache.file.UnlimitedDiskUsage;
import com.zenbevio.android.helper.cache.headers.EmptyHeadersInjector;
import com.zenbevio.android.helper.cache.headers.HeaderInjector;
import com.zenbevio.android.helper.cache.sourcestorage.NoSourceInfoStorage;
import com.zenbevio.android.helper.cache.sourcestorage.SourceInfoStorage;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A local http proxy that plays a url while caching it: the first request streams the origin's
 * body to the player and into the cache directory; once the download completes, the url is
 * answered from the cached file.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";
    /**
     * Matches a header such as Range: bytes=300- or bytes=300-999 and captures only the start,
     * 300. Any end value is ignored, so the answer always runs to the end of the body.
     */
    private static final Pattern RANGE = Pattern.compile("^range:\\s*bytes=(\\d+)-", Pattern.CASE_INSENSITIVE);

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final DiskUsage diskUsage;
    private final SourceInfoStorage sourceInfoStorage;
    private final HeaderInjector headerInjector;
    /**
     * Bound to the loopback address only. The system chooses its port, and getProxyUrl reads it
     * back.
     */
    private final ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) throws IOException {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        diskUsage = builder.diskUsage;
        sourceInfoStorage = builder.sourceInfoStorage;
        headerInjector = builder.headerInjector;
        cacheRoot.mkdirs();
        // Port 0 lets the system pick any free port; 8 is the accept backlog.
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
        Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForRequests();
            }
        }, TAG);
        waiter.setDaemon(true);
        waiter.start();
    }

    /**
     * The cached file's path when the url is fully cached, else the proxy's url for it.
     */
    public String getProxyUrl(String url) {
        // The cached file exists only after a complete download, because fetch writes under a
        // temporary name and renames it.
        File cached = cacheFile(url);
        if (cached.exists()) {
            // Marks the file as recently used, so a size-limited DiskUsage prunes it last.
            touch(cached);
            return cached.getAbsolutePath();
        }
        try {
            return "http://" + PROXY_HOST + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void touch(File file) {
        try {
            diskUsage.touch(file);
        } catch (IOException e) {
            Log.e(TAG, "touch " + file, e);
        }
    }

    private void waitForRequests() {
        // Runs until the socket is closed; a failed accept is logged and the loop tries again.
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                // One thread per connection, so a long download does not hold up other requests,
                // including range requests for the same url.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                Log.e(TAG, "accept", e);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // A client that closes without sending a line leaves this null; the split below then
            // throws into the catch, which only closes the socket.
            String requestLine = reader.readLine();
            long offset = 0;
            // Reads headers up to the blank line that ends them. If several Range lines match, the
            // last one sets the offset.
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                Matcher range = RANGE.matcher(line);
                if (range.find()) {
                    offset = Long.parseLong(range.group(1));
                }
            }
            // From GET /<encoded url> HTTP/1.1, the second token without its leading slash is the
            // encoded url.
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            File cached = cacheFile(url);
            if (cached.exists()) {
                SourceInfo info = sourceInfoStorage.get(url);
                // The mime is known only if the storage kept the SourceInfo that fetch put;
                // otherwise no Content-Type is sent.
                writeHead(out, offset, cached.length(), info == null ? null : info.mime);
                copy(new FileInputStream(cached), offset, out, null);
                touch(cached);
            } else {
                // Not cached yet: every such request downloads from the origin starting at byte 0,
                // even when it asks for a later range.
                fetch(url, offset, out);
            }
            // The buffered stream must be flushed before the socket closes, or its last bytes are
            // lost.
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "serve", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Streams the origin's whole body into a temporary file, sending the client the bytes from
     * offset on; a complete download becomes the url's cached file.
     */
    private void fetch(String url, long offset, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File temp = null;
        try {
            for (Map.Entry<String, String> header : headerInjector.addHeaders(url).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Anything but 200 throws before any header reaches the client; serve logs it and
            // closes the socket.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            long length = connection.getContentLengthLong();
            String mime = connection.getContentType();
            // Stored before streaming, so that a later serve from the cached file can send the
            // same Content-Type.
            sourceInfoStorage.put(url, new SourceInfo(url, length, mime));
            writeHead(out, offset, length, mime);

            // Downloading to a separate name means a half-written file is never taken for a cached
            // one. The file sits in cacheRoot, so it counts in the folder total that
            // SizeLimitedDiskUsage computes.
            temp = File.createTempFile("download", ".part", cacheRoot);
            FileOutputStream file = new FileOutputStream(temp);
            long received;
            try {
                // The temporary file gets every byte from 0, while the client gets only the bytes
                // from offset on.
                received = copy(connection.getInputStream(), offset, out, file);
            } finally {
                file.close();
            }
            File cached = cacheFile(url);
            // Renamed only when the byte count matches the declared length, or when no length was
            // declared (-1). For example, 1000 declared but 640 received leaves temp set, and the
            // finally deletes it.
            if ((length < 0 || received == length) && temp.renameTo(cached)) {
                // Clearing temp stops the finally from deleting what is now the cached file.
                temp = null;
                touch(cached);
            }
        } finally {
            connection.disconnect();
            // Also runs when the client hangs up mid-stream and a write throws, so no partial file
            // is left.
            if (temp != null) {
                temp.delete();
            }
        }
    }

    /**
     * Copies all of in to copy (when given) and the part from offset on to out; closes in and
     * answers the byte count.
     */
    private static long copy(InputStream in, long offset, OutputStream out, OutputStream copy) throws IOException {
        byte[] buffer = new byte[8192];
        long position = 0;
        try {
            // position counts the bytes read before the current chunk. Returning it gives the
            // total read, which fetch compares with the declared length.
            for (int read; (read = in.read(buffer)) != -1; position += read) {
                if (copy != null) {
                    copy.write(buffer, 0, read);
                }
                // Example with offset 10000 and 8192-byte reads: the first chunk ends at 8192 and
                // is skipped. The second covers 8192 to 16384, so skip is 1808 and 6384 bytes are
                // written.
                if (position + read > offset) {
                    int skip = (int) Math.max(0, offset - position);
                    out.write(buffer, skip, read - skip);
                }
            }
        } finally {
            in.close();
        }
        return position;
    }

    private static void writeHead(OutputStream out, long offset, long length, String mime) throws IOException {
        // An offset above 0 answers 206 with a Content-Range. For example, length 1000 and offset
        // 300 give Content-Length 700 and Content-Range bytes 300-999/1000; an unknown length (-1)
        // sends neither header.
        StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length - offset).append("\r\n");
            if (offset > 0) {
                head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                        .append('/').append(length).append("\r\n");
            }
        }
        if (mime != null) {
            head.append("Content-Type: ").append(mime).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes("UTF-8"));
    }

    /**
     * Collects the parts, defaulting to Md5FileNameGenerator, UnlimitedDiskUsage,
     * NoSourceInfoStorage and EmptyHeadersInjector. cacheRoot starts as audio-cache under the
     * app's cache directory.
     */
    public static final class Builder {

        private File cacheRoot;
        private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private DiskUsage diskUsage = new UnlimitedDiskUsage();
        private SourceInfoStorage sourceInfoStorage = new NoSourceInfoStorage();
        private HeaderInjector headerInjector = new EmptyHeadersInjector();

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "audio-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            // Replaces the disk usage with a SizeLimitedDiskUsage, which prunes the cache folder
            // to maxSize bytes on each touch.
            diskUsage = new SizeLimitedDiskUsage(maxSize);
            return this;
        }

        public HttpProxyCacheServer build() {
            try {
                return new HttpProxyCacheServer(this);
            } catch (IOException e) {
                throw new IllegalStateException("proxy cannot listen", e);
            }
        }
    }
}
