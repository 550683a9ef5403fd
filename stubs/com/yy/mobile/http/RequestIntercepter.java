// Stand-in for the host HTTP library's request intercepter; returning false drops the request.
package com.yy.mobile.http;

public interface RequestIntercepter {
    boolean onIntercept(Request request);
}
