// Stand-in for the host's LinkUriProvider: web pages and upload endpoints under the same base URL.
package com.garvato.core;

public final class LinkUriProvider {
    public static final String LOCAL_PRIVACY = UriProvider.HTTP_BASE + "/privacy.html";
    public static final String UPLOAD_HDLOGO_URL = UriProvider.HTTP_BASE + "/user/hdlogo/upload";

    private LinkUriProvider() {
    }
}
