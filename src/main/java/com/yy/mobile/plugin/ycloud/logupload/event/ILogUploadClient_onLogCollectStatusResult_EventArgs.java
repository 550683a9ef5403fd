/*
 * Immutable holder for a log-collection status event: an int result, a list of string maps and a
 * string map of extra info. The constructor stores the given list and map references, so later
 * changes made through them show up in the getters.
 */
package com.yy.mobile.plugin.ycloud.logupload.event;

import java.util.List;
import java.util.Map;

public final class ILogUploadClient_onLogCollectStatusResult_EventArgs {
    private final int mResult;
    private final List<Map<String, String>> mContent;
    private final Map<String, String> mExtendInfo;

    public ILogUploadClient_onLogCollectStatusResult_EventArgs(int result, List<Map<String, String>> content, Map<String, String> extendInfo) {
        this.mResult = result;
        this.mContent = content;
        this.mExtendInfo = extendInfo;
    }
    public int getResult() { return mResult; }
    public List<Map<String, String>> getContent() { return mContent; }
    public Map<String, String> getExtendInfo() { return mExtendInfo; }
}
