/*
 * Refreshes a file's timestamp and prunes its folder, oldest first, until the folder's total size
 * fits within maxSize.
 */
package com.zenbevio.android.helper.cache.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps the files of the touched file's folder within a total size; the least recently touched
 * go first, and the touched file itself stays.
 */
public class SizeLimitedDiskUsage implements DiskUsage {

    private final long maxSize;

    public SizeLimitedDiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public synchronized void touch(File file) throws IOException {
        // Setting the time first makes the touched file sort last, so it is the last candidate for
        // deletion.
        file.setLastModified(System.currentTimeMillis());
        File[] files = file.getParentFile().listFiles();
        if (files == null) {
            throw new IOException("cannot list " + file.getParent());
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Example with maxSize 100: A is 60 bytes and oldest, B is 30, and the touched C is 50,
        // for a total of 140. Deleting A leaves 80, and the loop stops. A failed delete leaves the
        // total unchanged and moves on to the next file.
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            long length = f.length();
            if (!f.equals(file) && f.delete()) {
                total -= length;
            }
        }
    }
}
