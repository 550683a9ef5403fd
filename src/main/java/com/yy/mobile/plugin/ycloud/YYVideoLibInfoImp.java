/*
 * Supplies an IVideoInfoListener with the current user and channel ids, read from YYStore state on
 * each call. It also supplies the package name of the held Context, which setContext can replace.
 */
package com.yy.mobile.plugin.ycloud;

import android.content.Context;

import com.yy.mobile.baseapi.model.store.YYStore;
import com.yy.mobile.sdkwrapper.yylive.sdkadapt.IVideoInfoListener;

public class YYVideoLibInfoImp implements IVideoInfoListener {

    private Context mCtx;

    public YYVideoLibInfoImp(Context ctx) {
        mCtx = ctx;
    }

    public void setContext(Context ctx){
        mCtx = ctx;
    }

    @Override
    public long getUid() {
        return YYStore.INSTANCE.getState().getUid(); // 您的UID
    }

    @Override
    public long getTopSid() {
        return YYStore.INSTANCE.getState().getChannelData().getTopSid(); // 您的TopSid
    }

    @Override
    public long getSubSid() {
        return YYStore.INSTANCE.getState().getChannelData().getSubSid(); // 您的SubSid
    }

    @Override
    public String getPackageName() {
        // Needs a non-null Context, set through the constructor or setContext.
        return mCtx.getPackageName();
    }

}
