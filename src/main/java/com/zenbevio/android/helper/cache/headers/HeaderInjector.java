package com.zenbevio.android.helper.cache.headers;

import java.util.Map;

/**
 * Injector for adding request headers
 */
public interface HeaderInjector {

    /**
     * Returns the extra request headers to send when fetching the given url.
     */
    Map<String, String> addHeaders(String url);
}
