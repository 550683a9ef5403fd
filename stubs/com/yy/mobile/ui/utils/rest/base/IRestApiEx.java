// Stand-in for the host's rest API: a URI pattern (authority and path, UriMatcher style) and its action.
package com.yy.mobile.ui.utils.rest.base;

public interface IRestApiEx {
    String getAuthority();

    /** A UriMatcher path: '*' matches any text, '#' any number. */
    String getPath();

    IParamRunnable getRunnable();
}
