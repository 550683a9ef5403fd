// Stand-in for the host's statistics core implementation: passes each statistic to HiidoSDK.
package com.garvato.core.statistic;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.mobile.bizmodel.login.LoginUtil;

public class HiidoStatisticCoreImpl implements IHiidoStatisticCore {

    @Override
    public void sendEventStatistic(long uid, String eventId, String label) {
        HiidoSDK.instance().reportTimesEvent(uid, eventId, label);
    }

    @Override
    public void sendEventStatistic(String eventId, String label) {
        sendEventStatistic(LoginUtil.getUid(), eventId, label);
    }

    @Override
    public void sendStatisticContent(String act, StatisContent content) {
        HiidoSDK.instance().reportStatisticContent(act, content);
    }
}
