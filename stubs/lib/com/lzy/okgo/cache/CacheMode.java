/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry): how a request uses the cache.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always from the network, nothing cached. */
    NO_CACHE,
    /** From the network; the cached answer when the network fails. */
    REQUEST_FAILED_READ_CACHE,
    /** The cached answer when there is one, else the network. */
    IF_NONE_CACHE_REQUEST
}
