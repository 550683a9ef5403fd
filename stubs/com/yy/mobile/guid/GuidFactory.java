// Stand-in for the host's GuidFactory: one random device id, kept in SharedPreferences.
package com.yy.mobile.guid;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

import java.util.UUID;

public class GuidFactory {
    private static final GuidFactory INSTANCE = new GuidFactory();
    private static final String PREF = "yy_guid";
    private static final String KEY = "guid";

    private volatile String mGuid;

    public static GuidFactory getInstance() {
        return INSTANCE;
    }

    public synchronized String getGuid() {
        if (mGuid != null) {
            return mGuid;
        }
        Context ctx = BasicConfig.getInstance().getAppContext();
        SharedPreferences sp = ctx == null ? null : ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String guid = sp == null ? null : sp.getString(KEY, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            if (sp != null) {
                sp.edit().putString(KEY, guid).apply();
            }
        }
        mGuid = guid;
        return guid;
    }
}
