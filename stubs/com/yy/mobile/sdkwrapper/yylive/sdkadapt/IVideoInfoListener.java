// Stand-in for the host video SDK adapter's user-info callback.
package com.yy.mobile.sdkwrapper.yylive.sdkadapt;

public interface IVideoInfoListener {
    long getUid();

    long getTopSid();

    long getSubSid();

    String getPackageName();
}
