package com.zenbevio.android.helper.cache.file;

import android.text.TextUtils;

import com.zenbevio.android.helper.cache.ProxyCacheUtils;

/**
 * {@link FileNameGenerator} that generates names for cache files as md5 of given url and appends file extension to it.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    /**
     * Longest extension kept, in characters; anything longer yields a bare hash with no extension.
     */
    private static final int MAX_EXTENSION_LENGTH = 4;

    public Md5FileNameGenerator() {
    }

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        // The extension is only appended when one was found, so the result has no trailing dot.
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    /**
     * The last dot must come after the last slash, so a dot in the host or a directory does not
     * count. "a/b.mp4" (dot 3, length 7) gives "mp4"; "x.abcde" (5 chars) gives "".
     */
    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
    }
}
