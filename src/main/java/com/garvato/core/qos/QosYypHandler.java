/*
 * Receives messages on the given looper that carry an EntContextV2 for a protocol exchange. It
 * reports the response time under code 50026 through HiidoSDK, keyed by the "max/min" of the
 * protocol types. Keys added with addToYYPWhiteList are skipped entirely. Timeouts also append an
 * InfoItem to infoItemList, which is read through getInfoItemList and emptied by clearLogCache.
 */
package com.garvato.core.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.baseapi.model.store.YYStore;
import com.yy.mobile.perf.loggable.model.InfoItem;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.ent.v2.EntContextV2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class QosYypHandler extends Handler{
    public static final int MSG_TYPE_RESP_RECEIVED = 1;
    public static final int MSG_TYPE_REQ_TIMEOUT = 2;
    public static final int MSG_TYPE_APP_DATA_NULL = 3;

    private static final String TAG = "QosYypHandler";
    private List<String> whiteList = new ArrayList<>();
    private List<InfoItem> infoItemList = new ArrayList<>();

    QosYypHandler(Looper looper) {
        super(looper);
    }

    private void addEntry(EntContextV2 entContext, boolean isTimeout) {
        int max = entContext.getEntProtocol().getMaxType().intValue();
        int min = entContext.getEntProtocol().getMinType().intValue();
        // Response time is receive time minus send time; e.g. sent at 1000 and received at 1250
        // gives 250.
        long respTime = entContext.getReceiveTime() - entContext.getSendTime();
        // Types 3 and 7 give the key "3/7", the same form that addToYYPWhiteList builds.
        String uri =  max + "/" + min;
        if(!whiteList.contains(uri)) {
            reportMetrics(uri, respTime, isTimeout ? "-1" : "0");
            if(isTimeout) {
                addLogItem(uri);
            }
        } else {
            MLog.verbose(TAG, "in whiteList, skip: %s", uri);
        }
    }

    private void addLogItem(String uri) {
        InfoItem item = new InfoItem();
        item.errTime = QosManager.DATE_FORMAT.format(new Date());
        // With no store state, sid falls back to 0.
        item.sid = YYStore.INSTANCE.getState() != null ? YYStore.INSTANCE.getState().getChannelData().getSubSid() : 0L;
        item.scode = 50026;
        item.uri = uri;
        // The target IP comes from QosManager, not from the EntContextV2.
        item.targetIp = QosManager.getInstance().getSvcIp();
        item.req = "-";
        item.rc = "-";
        item.respTime = -1;
        item.respMsg = "-";
        infoItemList.add(item);
    }

    @Override
    public void handleMessage(Message msg) {
       // Only what values 1 and 2 are handled; any other value, including MSG_TYPE_APP_DATA_NULL,
       // is ignored.
       if(msg.what == MSG_TYPE_RESP_RECEIVED) {
           addEntry((EntContextV2)msg.obj, false);
       } else if(msg.what == MSG_TYPE_REQ_TIMEOUT) {
           addEntry((EntContextV2)msg.obj, true);
       }
    }

    private void reportMetrics(String uri, long respTime, String statusCode) {
        MLog.debug(TAG, "reportMetrics YYP,uri=%s,respTime=%d,statusCode=%s", uri, respTime, statusCode);
        HiidoSDK.instance().reportReturnCode(50026, uri, respTime, statusCode);
    }

    public List<InfoItem> getInfoItemList(){
        // Returns the live list, not a copy.
        return infoItemList;
    }

    public void clearLogCache(){
        infoItemList.clear();
    }

    public void addToYYPWhiteList(String max, String min) {
        String uri =  max + "/" + min;
        // Duplicates are not added, so each key appears in the list at most once.
        if(!whiteList.contains(uri)) {
            whiteList.add(uri);
        }
    }
}
