/*
 * Sends one "pulllog" statistics event for an upload attempt. Size, compress time, upload time and
 * upload count are added only when non-negative, while the status code, the current uid and the
 * session id parsed as a long are always added, even a negative code such as -14.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import com.yy.hiidostatis.api.StatisContent;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class LogUploadUtils {

    public static void sendUploadStatisticContent(long filesize, long compresscost, long uploadcost, long uploadtimes, int statusCode, String sessionid) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug("ShenquUtils", "anwei-SendUploadStatistic filesize = " + filesize
                    + " compresscost = " + compresscost + " uploadcost = " + uploadcost + " uploadtimes = "
                    + uploadtimes + " statusCode = " + statusCode + " sessionid = " + sessionid);
        }

        StatisContent statContent = new StatisContent();
        // A negative value drops the field rather than sending it; 0 is still sent, as the timeout
        // and compress-error reports pass.
        if (filesize >= 0)
            statContent.put("filesize", filesize);
        if (compresscost >= 0)
            statContent.put("compresscost", compresscost);
        if (uploadcost >= 0)
            statContent.put("uploadcost", uploadcost);
        if (uploadtimes >= 0)
            statContent.put("uploadtime", uploadtimes);
        statContent.put("retcode", statusCode);
        statContent.put("uid", LoginUtil.getUid());
        statContent.put("sid", StringUtils.safeParseLong(sessionid));
        CoreFactory.getCore(IHiidoStatisticCore.class).sendStatisticContent("pulllog", statContent);

    }
}
