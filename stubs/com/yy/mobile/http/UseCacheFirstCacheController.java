// Stand-in for the host HTTP library's cache policy: a cached body, when there is one, answers alone.
package com.yy.mobile.http;

public class UseCacheFirstCacheController extends CacheController {
    @Override
    public boolean refreshAfterCache() {
        return false;
    }
}
