/*
 * Processes HTTP request results on the QoS thread. Each message carries a QosEntity, which is
 * reduced to a reporting key and reported as a return code. Failures other than lost connectivity
 * are also queued as an InfoItem. Queued items stay in infoItemList until QosManager's periodic
 * upload reads and clears them on the same looper.
 */
package com.garvato.core.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.baseapi.model.store.YYStore;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.TimeoutError;
import com.yy.mobile.http.error.NoConnectionError;
import com.yy.mobile.perf.loggable.model.InfoItem;
import com.yy.mobile.util.log.MLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Http请求的QOS静态计数处理器
 */
class QosHttpHandler extends Handler {

    private static final String TAG = "QosHttpHandler";
    // 静态处理请求的list，定时上报循环使用
    private List<InfoItem> infoItemList = new ArrayList<>();

    QosHttpHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        QosEntity qosEntity = (QosEntity) msg.obj;

        String domain;
        String schema;
        try {
            // An unparseable URL is logged and dropped, with nothing reported.
            URI u = new URI(qosEntity.url);
            domain = u.getHost();
            schema = u.getScheme();
        } catch (Throwable e) {
            MLog.error(TAG, e);
            return;
        }
        boolean urlmerged = !QosManager.domains.contains(domain);
        String uri = urlmerged ? schema + "://" + domain : getUri(qosEntity.url);

        if (qosEntity.requestError != null) {
            // A timeout queues an item with respTime -1, a lost connection is only logged, and any
            // other error queues one with its details; a successful request queues nothing.
            if (qosEntity.requestError instanceof TimeoutError)
                addLogItem(uri, qosEntity.url, true, null);
            else if (qosEntity.requestError instanceof NoConnectionError) {
                MLog.warn(TAG, "QOSHttpHandler uri=%s , error:%s", qosEntity.url, qosEntity.requestError);
            } else {
                addLogItem(uri, qosEntity.url, false, qosEntity.requestError);
            }
        }
        reportMetrics(qosEntity, uri);
    }

    private void addLogItem(String uri, String url, boolean isTimeout, RequestError volleyError) {
        InfoItem infoItem = new InfoItem();
        infoItem.errTime = QosManager.DATE_FORMAT.format(new Date());
        infoItem.sid = YYStore.INSTANCE.getState() != null ? YYStore.INSTANCE.getState().getChannelData().getSubSid() : 0;
        infoItem.scode = 50027;
        infoItem.uri = uri;
        infoItem.rc = "-";
        String svrIp = null;
        if (volleyError != null) {
            Object serverIP = null;
            if (volleyError.extendMsg != null) {
                serverIP = volleyError.extendMsg.get("serverIP");
            }
            if (volleyError.responseData != null)
                infoItem.rc = String.valueOf(volleyError.responseData.statusCode);
            svrIp = serverIP != null ? (String) serverIP : null;
            infoItem.respMsg = volleyError.toString();
            // 在perf的总表里 d_rev1代表具体的错误内容
            infoItem.d_rev1 = volleyError.getMessage();
        }
        infoItem.targetIp = svrIp;
        infoItem.req = "-";
        infoItem.respTime = isTimeout ? -1
                : 0;
        infoItem.d_rev2 = url;
        infoItemList.add(infoItem);
    }

    /**
     * Every parsed request is counted here, with rc "0" on success and "-1" on any error, lost
     * connections included.
     */
    private void reportMetrics(QosEntity qe, String uri) {
        String rc = qe.requestError == null ? "0" : "-1";
        MLog.debug(TAG, "reportMetrics HTTP,uri=%s ,costTime=%d,httpStatusCode=%s",
                uri, qe.costTime, rc);
        HiidoSDK.instance().reportReturnCode(50027, uri, qe.costTime, rc);
    }

    static String getUri(String url) {
        // p > 0 also treats a query mark at index 0 as absent and returns the whole string; "/a?b"
        // gives "/a".
        int p = url.indexOf("?");
        return p > 0 ? url.substring(0, p) : url;
    }

    public List<InfoItem> getInfoItemList() {
        return infoItemList;
    }

    public void clearLogCache() {
        infoItemList.clear();
    }

    static class QosEntity {
        String url;
        long costTime;
        RequestError requestError;

        QosEntity(String url, long responseTime, RequestError volleyError) {
            this.url = url;
            this.costTime = responseTime;
            this.requestError = volleyError;
        }
    }
}
