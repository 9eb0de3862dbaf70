/*
 * An immutable record that fetch stores in SourceInfoStorage, so that a cached file can later be
 * served with its mime type.
 */
package com.zenbevio.android.helper.cache;

/**
 * What the origin said of a url: its length in bytes (-1 when unknown) and its mime type.
 */
public class SourceInfo {

    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
