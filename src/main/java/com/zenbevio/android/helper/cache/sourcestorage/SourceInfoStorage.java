/*
 * Keeps source info per URL until release is called.
 */
package com.zenbevio.android.helper.cache.sourcestorage;

import com.zenbevio.android.helper.cache.SourceInfo;

public interface SourceInfoStorage {

    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

    void release();
}
