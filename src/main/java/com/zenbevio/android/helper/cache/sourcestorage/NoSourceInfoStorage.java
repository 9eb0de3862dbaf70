/*
 * A storage that keeps nothing: get always returns null, while put and release do nothing.
 */
package com.zenbevio.android.helper.cache.sourcestorage;

import com.zenbevio.android.helper.cache.SourceInfo;

public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {
        // do nothing
    }

    @Override
    public void release() {
        //do nothing
    }
}
