package com.zenbevio.android.helper.cache.file;

/**
 * Generator for file names for cache files.
 */
public interface FileNameGenerator {

    /**
     * Generates unique file name for given {@code url}.
     *
     * @param url to generate file with.
     * @return name for file.
     */
    String generate(String url);
}
