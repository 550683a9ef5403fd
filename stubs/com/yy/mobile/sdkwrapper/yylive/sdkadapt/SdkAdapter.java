// Stand-in for the host video SDK adapter (the video SDK is not part of this build; nothing reads its set-up).
package com.yy.mobile.sdkwrapper.yylive.sdkadapt;

import android.content.Context;

public class SdkAdapter {
    public static void setLibPath(String libPath) {
    }

    public static void initSdk(Context context, IVideoInfoListener listener, boolean isProduct) {
    }
}
