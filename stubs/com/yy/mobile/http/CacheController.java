// Stand-in for the host HTTP library's cache policy base.
package com.yy.mobile.http;

public abstract class CacheController {
    /** Whether the network is still asked after a cached body was delivered. */
    public abstract boolean refreshAfterCache();
}
