// Stand-in for the host's CommonPref: the app-wide key/value store over SharedPreferences.
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

public class CommonPref {
    private static final String NAME = "CommonPref";
    private static volatile CommonPref sInstance;

    private final SharedPreferences mPref;

    private CommonPref(SharedPreferences pref) {
        mPref = pref;
    }

    public static CommonPref instance() {
        if (sInstance == null) {
            synchronized (CommonPref.class) {
                if (sInstance == null) {
                    Context ctx = BasicConfig.getInstance().getAppContext();
                    if (ctx == null) {
                        throw new IllegalStateException("BasicConfig has no application context");
                    }
                    sInstance = new CommonPref(ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return sInstance;
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }
}
