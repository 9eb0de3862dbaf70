package com.zenbevio.android.helper.cache.file;

import java.io.File;
import java.io.IOException;

/**
 * Disk usage controller. Call {@link #touch(File)} each time file is accessed.
 */
public interface DiskUsage {

    /**
     * Touches file and increase it's usage
     *
     * @param file to touch file
     * @throws IOException if some error happened with file
     */
    void touch(File file) throws IOException;
}
