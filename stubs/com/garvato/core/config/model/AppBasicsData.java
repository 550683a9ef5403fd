// Stand-in for the host's AppBasicsData: app-wide switches pulled from the config centre.
package com.garvato.core.config.model;

import com.example.configcenterannotation.BssConfig;
import com.example.configcenterannotation.BssValue;

@BssConfig(name = "appBasicsData", bssCode = "mobyy-base")
public class AppBasicsData {
    @BssValue(property = "asyncContent", key = "showCount")
    public int mAsyncContentShowCount;
    @BssValue(property = "asyncContent", key = "guideShowCount")
    public int mAsyncContentGuideShowCount;
    @BssValue(property = "asyncContent", key = "guideStayTime")
    public int mAsyncContentGuideStayTime;
    @BssValue(property = "asyncContent", key = "exemptionSwitch")
    public int mAsyncContentExemptionSwitch;
    @BssValue(property = "asyncContent", key = "diversionHomeExposeTime")
    public int mAsyncContentDiversionHomeExposeTime;
    @BssValue(property = "homePage", key = "exposeAndJoinChannelReport")
    public int homePageExposeAndJoinChannelReport;
    @BssValue(property = "homePage", key = "notInChannelPushExpose")
    public int mDidNotJoinChannelAfterTheHomePageAppeared;
    @BssValue(property = "discovery", key = "asyncVideoDiversionHomeExposeTime")
    public int mDiscoveryExposeTime;
    @BssValue(property = "discovery", key = "headlinesRefreshInterval")
    public long mDiscoveryHeadLinesRefreshInterval;
}
