package com.zenbevio.android.helper.cache.file;

import java.io.File;
import java.io.IOException;

/**
 * Unlimited disk usage strategy.
 */
public class UnlimitedDiskUsage implements DiskUsage {

    /**
     * Never tracks usage or evicts anything, so the cache can grow without bound.
     */
    @Override
    public void touch(File file) throws IOException {
        // do nothing
    }
}
