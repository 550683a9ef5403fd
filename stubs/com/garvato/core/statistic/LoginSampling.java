// Stand-in for the host's login timing sampler (com.garvato.core.statistic.LoginSampling).
package com.garvato.core.statistic;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;

/**
 * Times one login request from requestSent to its response and reports the result with the cost.
 */
public class LoginSampling {

    private long mSentAt = 0;

    public synchronized void requestSent() {
        mSentAt = System.currentTimeMillis();
    }

    public synchronized void responseReceived(boolean success, int code) {
        responseReceivedWhenLogin(success, code, 0);
    }

    /**
     * A response with no request pending (never sent, or cancelled) is not sampled.
     */
    public synchronized void responseReceivedWhenLogin(boolean success, int code, int subCode) {
        if (mSentAt == 0) {
            return;
        }
        StatisContent content = new StatisContent();
        content.put("success", success ? 1 : 0);
        content.put("code", code);
        content.put("subcode", subCode);
        content.put("cost", System.currentTimeMillis() - mSentAt);
        mSentAt = 0;
        HiidoSDK.instance().reportStatisticContent("loginsampling", content);
    }

    public synchronized void cancle() {
        mSentAt = 0;
    }
}
