// Stand-in for the ARouter Postcard: a route request (path, extras) that can be navigated.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no flags, transition animations or greenChannel setting, unlike ARouter's Postcard.
 */
public final class Postcard extends RouteMeta {
    private final Uri uri;
    private final Bundle mBundle;

    public Postcard(String path, String group, Uri uri, Bundle bundle) {
        this.path = path;
        this.group = group;
        this.uri = uri;
        this.mBundle = bundle == null ? new Bundle() : bundle;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return mBundle;
    }

    /** Copies what the route table knows about the target; the requested path is kept. */
    public void complete(RouteMeta meta) {
        type = meta.getType();
        destination = meta.getDestination();
        paramsType = meta.getParamsType();
        priority = meta.getPriority();
        extra = meta.getExtra();
        name = meta.getName();
    }

    public Postcard withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        mBundle.putStringArrayList(key, value);
        return this;
    }

    /** Starts the activity, or returns the fragment or provider instance; null when the route is unknown. */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this, -1);
    }

    public void navigation(Activity activity, int requestCode) {
        ARouter.getInstance().navigation(activity, this, requestCode);
    }

    @Override
    public String toString() {
        return "Postcard{path='" + path + "', uri=" + uri + ", type=" + type + ", destination=" + destination
                + ", extras=" + mBundle + '}';
    }
}
