// Stand-in for the host's statistics core (com.garvato.core.statistic.IHiidoStatisticCore).
package com.garvato.core.statistic;

import com.yy.hiidostatis.api.StatisContent;

public interface IHiidoStatisticCore {

    void sendEventStatistic(long uid, String eventId, String label);

    void sendEventStatistic(String eventId, String label);

    void sendStatisticContent(String act, StatisContent content);
}
