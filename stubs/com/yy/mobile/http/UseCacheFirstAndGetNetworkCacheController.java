// Stand-in for the host HTTP library's cache policy: deliver the cached body, then the network's.
package com.yy.mobile.http;

public class UseCacheFirstAndGetNetworkCacheController extends CacheController {
    @Override
    public boolean refreshAfterCache() {
        return true;
    }
}
