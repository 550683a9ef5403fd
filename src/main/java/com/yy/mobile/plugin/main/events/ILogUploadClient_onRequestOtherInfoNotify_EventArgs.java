/*
 * Wraps one JSONObject in a final field; the getter returns the same object the constructor
 * received, not a copy.
 */
package com.yy.mobile.plugin.main.events;

import org.json.JSONObject;

/**
 * The log switch flags.
 */
public final class ILogUploadClient_onRequestOtherInfoNotify_EventArgs {

    private final JSONObject mInfo;

    public ILogUploadClient_onRequestOtherInfoNotify_EventArgs(JSONObject info) {
        mInfo = info;
    }

    public JSONObject getInfo() {
        return mInfo;
    }
}
