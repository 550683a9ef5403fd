// Stand-in for the host video SDK adapter: keeps its set-up.
package com.yy.mobile.sdkwrapper.yylive.sdkadapt;

import android.content.Context;

public class SdkAdapter {
    private static volatile String sLibPath;
    private static volatile IVideoInfoListener sInfoListener;
    private static volatile boolean sProduct;
    private static volatile boolean sInited;

    public static void setLibPath(String libPath) {
        sLibPath = libPath;
    }

    public static void initSdk(Context context, IVideoInfoListener listener, boolean isProduct) {
        sInfoListener = listener;
        sProduct = isProduct;
        sInited = true;
    }

    public static String getLibPath() {
        return sLibPath;
    }

    public static IVideoInfoListener getInfoListener() {
        return sInfoListener;
    }

    public static boolean isProduct() {
        return sProduct;
    }

    public static boolean isInited() {
        return sInited;
    }
}
