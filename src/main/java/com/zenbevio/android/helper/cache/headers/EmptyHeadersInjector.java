package com.zenbevio.android.helper.cache.headers;

import java.util.HashMap;
import java.util.Map;

/**
 * Default {@link HeaderInjector} that will do nothing.
 */
public class EmptyHeadersInjector implements HeaderInjector {

    /**
     * A fresh empty map each call, so callers may add to it.
     */
    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
