/*
 * Handles messages on the given looper whose obj holds report units. It converts them with
 * AbsQosManager.convertToEntryList and reports the time cost of each unit under code 50029 through
 * HiidoSDK. Timed-out units also become InfoItem records in infoItemList, which callers read with
 * getInfoItemList and empty with clearLogCache.
 */
package com.garvato.core.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.baseapi.model.store.YYStore;
import com.yy.mobile.perf.loggable.model.InfoItem;
import com.yy.mobile.sdkwrapper.qos.AbsQosManager;
import com.yy.mobile.sdkwrapper.qos.ReportUnitData;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class QosSignalHandler extends Handler {
    private static final String TAG = "QosSignalHandler";
    private List<InfoItem> infoItemList = new ArrayList<>();

    QosSignalHandler(Looper looper){
        super(looper);
    }

    private void addEntry(ReportUnitData model) {
        boolean isTimeout = model.isTimeout();
        String uri = model.getUri();
        // Dots become slashes, so "a.b.c" is reported as "a/b/c", and the converted uri also goes
        // into the log item.
        uri = uri.replace('.', '/');
        // Status "-1" marks a timeout and "0" marks anything else.
        reportMetrics(uri,model.getTimeCost(),isTimeout ? "-1" : "0");
        if(isTimeout) {
            addLogItem(uri, model);
        }
    }

    private void addLogItem(String uri, ReportUnitData model) {
        InfoItem item = new InfoItem();
        item.errTime = QosManager.DATE_FORMAT.format(new Date());
        // With no store state, sid falls back to 0.
        item.sid = YYStore.INSTANCE.getState() != null ? YYStore.INSTANCE.getState().getChannelData().getSubSid() : 0L;
        item.scode = 50029;
        item.uri = uri;
        item.targetIp = model.getIp();
        item.req = "-";
        item.rc = "-";
        item.respTime = -1;
        item.respMsg = "-";
        // respTime is fixed at -1 here, so the measured cost is kept only as text in d_rev1.
        item.d_rev1 = String.valueOf(model.getTimeCost());
        infoItemList.add(item);
    }

    private void reportMetrics(String uri, long timecost, String statusCode) {
        MLog.debug(TAG, "reportMetrics Signal,uri=%s,costTime=%d,statusCode=%s", uri, timecost, statusCode);
        HiidoSDK.instance().reportReturnCode(50029, uri, timecost, statusCode);
    }

    @Override
    public void handleMessage(Message msg) {
        List<ReportUnitData> reportUnitDataList = AbsQosManager.convertToEntryList(msg.obj);
        for(ReportUnitData reportUnit : reportUnitDataList) {
            addEntry(reportUnit);
        }
    }

    public List<InfoItem> getInfoItemList(){
        // Returns the live list, not a copy, so later entries and clearLogCache show through to
        // the caller.
        return infoItemList;
    }

    public void clearLogCache(){
        infoItemList.clear();
    }
}
