// Stand-in for the host's UriProvider: every HTTP endpoint, all under one base URL setting.
package com.garvato.core;

public final class UriProvider {
    /** System property with the base URL of the HTTP server (read once, when this class loads). */
    public static final String PROP_HTTP_BASE = "garvato.http.base";
    public static final String HTTP_BASE = trimSlash(System.getProperty(PROP_HTTP_BASE, "http://localhost:18080"));

    public static final String FEEDBACK_CLASS_URL = HTTP_BASE + "/feedback/classify";
    public static final String KWORD_LIST_URL = HTTP_BASE + "/config/kword";
    public static final String PERFORMANCE_TEST_UPLOAD_URL = HTTP_BASE + "/performance/upload";
    public static final String SHENQU_ABNORMAL_REPORT = HTTP_BASE + "/alert/report";
    public static final String UDB_PHONE_BIND_STATE_URL = HTTP_BASE + "/udb/phone/bindstate";
    public static final String UPLOAD_HDLOGO_URL = HTTP_BASE + "/user/logo/upload";
    public static final String YY_UDB_BINDPHONE_URL = HTTP_BASE + "/udb/bindphone";
    /** Base of the BS2 log-upload endpoints (bucket and file name follow). */
    public static final String LOG_UPLOAD_BS2_URL = HTTP_BASE + "/bs2";

    private UriProvider() {
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
