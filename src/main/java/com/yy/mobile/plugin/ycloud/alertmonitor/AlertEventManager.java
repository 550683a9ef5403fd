/*
 * Collects alert events on the computation scheduler, groups them by alert key and posts them as
 * one JSON report over HTTP. Each added event is cached and counted under its key; once any key
 * reaches ALERT_LIMIT events, every key at or above that count becomes a ReportDataWrap, leaves
 * the cache and joins the waiting list, and a single delayed report task is rescheduled to space
 * reports by the strategy's interval. Events flagged for immediate reporting skip the cache and
 * merge into the waiting list directly. Expiring events get a timer that later removes their key,
 * and reporting or clearing disposes those timers. The shared maps are plain HashMaps with no
 * locking.
 */
package com.yy.mobile.plugin.ycloud.alertmonitor;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.YYSchedulers;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.UriProvider;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.IAlertEventManager;
import com.garvato.core.alertmonitor.ProtocolAlertEvent;
import com.garvato.core.utils.CommonParamUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public add, remove and clean calls post runnables instead of touching the maps directly; the
 * private helpers run inside those runnables or inside the report task.
 */
public class AlertEventManager implements IAlertEventManager {

    /**
     * Maps an alert key to its cached events that are not yet turned into a report. Entries leave
     * on trigger, removal, expiry or clean-all.
     */
    private Map<String, List<AlertEvent>> mCacheAlertEvent;

    /**
     * Maps an alert key to how many events were added under it. A count at or above ALERT_LIMIT
     * marks the key as ready to report.
     */
    private Map<String, Integer> mAlertEventCount;

    /**
     * Maps an alert key, then an event id, to that event's pending expiry timer, so the timer can
     * be disposed when the event is reported or cleared.
     */
    private Map<String, Map<Long, Disposable>> mExpireRunableCache;

    /**
     * Report groups waiting for the next HTTP report. It holds at most one wrap per alert key,
     * because ReportDataWrap equality compares only the key.
     */
    private List<ReportDataWrap> mWaitingReportAlertEvents;

    /**
     * Per-key event count that triggers a report: with 2, the second event under a key fires it.
     */
    private static final int ALERT_LIMIT = 2;

    private static final String TAG = "AlertEventManager";

    /**
     * Supplies the enable flag, the minimum report interval and the per-report cap.
     */
    private AlertEventReportStrategy mAlertEventReportStrategy;

    /**
     * Uptime in ms when the report task last ran. It stays 0 until the first report, so the first
     * delay is usually 0.
     */
    private long mLastReportTime;

    /**
     * The pending delayed report task. It is disposed and replaced on each schedule, so at most
     * one is pending.
     */
    private Disposable mReportAlertEventDisposable;

    /**
     * Sent as the version field of the report JSON.
     */
    private static int VERSION_2 = 2;

    public AlertEventManager() {
        mCacheAlertEvent = new HashMap<>();
        mAlertEventCount = new HashMap<>();
        mExpireRunableCache = new HashMap<String, Map<Long, Disposable>>();
        mWaitingReportAlertEvents = new ArrayList<>();
        mAlertEventReportStrategy = new AlertEventReportStrategy();
    }

    public void queryReportEnable() {
    }

    /**
     * Passes the flag to the strategy, which shouldReportAlert consults before each HTTP post.
     */
    public void enableReport(boolean enable) {
        mAlertEventReportStrategy.enableReport(enable);
    }

    public boolean shouldReportAlert() {
        return mAlertEventReportStrategy.shouldReport(BasicConfig.getInstance().getAppContext());
    }

    /**
     * Blank events are dropped here. Otherwise caching and the trigger check run later on the
     * computation scheduler, not on the caller's thread.
     */
    public void addAlertEvent(AlertEvent alertEvent) {
        MLog.info(TAG, "[Shenqu].[AlertEventManager].[addAlertEvent]  alertEvent = " + alertEvent);
        if (BlankUtil.isBlank(alertEvent)) {
            return;
        }

        Runnable addAlertEventRunnable = new AddAlertEventRunnable(alertEvent);
        YYSchedulers.computation.scheduleDirect(addAlertEventRunnable);
    }

    /**
     * Queues removal of the event's whole key on the computation scheduler; see
     * RemoveAlertEventRunnable for how the count changes.
     */
    public void removeAlertEvent(AlertEvent alertEvent) {
        MLog.info(TAG, "[Shenqu].[AlertEventManager].[removeAlertEvent] alertEvent = " + alertEvent);
        if (BlankUtil.isBlank(alertEvent)) {
            return;
        }

        Runnable removeAlertEventRunnable = new RemoveAlertEventRunnable(alertEvent);
        YYSchedulers.computation.scheduleDirect(removeAlertEventRunnable);
    }

    /**
     * Queues a wipe of the cache, the counts and the expiry timers. The waiting report list and
     * any pending report task are left as they are.
     */
    public void cleanAllAlertEvent() {
        MLog.info(TAG, "[Shenqu].[AlertEventManager].[removeAlertEvent]");
        Runnable cleanAllAlertEventRunnable = new CleanAllAlertEventRunnable();
        YYSchedulers.computation.scheduleDirect(cleanAllAlertEventRunnable);
    }

    /**
     * Caches the event, bumps its key's count and arms its expiry timer if it has one, then
     * triggers a report if any key has reached ALERT_LIMIT. Example: two events with the same key
     * give count 2, so the second call triggers and both go into one wrap.
     */
    private void addAlertEventInternal(AlertEvent alertEvent) {
        // Immediate events are never cached or counted.
        if (alertEvent.shouldReportImmediately()) {
            triggerAlertImmediately(alertEvent);
            return;
        }

        String eventKey = alertEvent.getAlertEventKey();
        List<AlertEvent> cacheAlertEventList = mCacheAlertEvent.get(eventKey);
        if (cacheAlertEventList == null) {
            cacheAlertEventList = new ArrayList<>();
        }
        cacheAlertEventList.add(alertEvent);
        // The put is needed because the list may have just been created above.
        mCacheAlertEvent.put(eventKey, cacheAlertEventList);

        int eventCount = 0;
        if (mAlertEventCount.containsKey(eventKey)) {
            eventCount = mAlertEventCount.get(eventKey);
        }
        eventCount++;
        mAlertEventCount.put(eventKey, eventCount);
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "addAlertEventInternal : eventKey = " + eventKey + ", eventCount = " + eventCount);
        }

        if (alertEvent.shouldExpire()) {
            scheduleExpire(eventKey, alertEvent);
        }
        printCacheSize("addAlertEventInternal");

        // Checks every key, not only this one, although only this key's count changed here.
        if (shouldTriggerAlert()) {
            triggerAlert();
        }
    }

    /**
     * Flushes every key already at the limit together with this event, then schedules the report.
     * The report still waits out the remaining interval from getReportDelay.
     */
    private void triggerAlertImmediately(AlertEvent alertEvent) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "triggerAlertImmediately : eventKey = " + alertEvent.getAlertEventKey());
        }

        List<ReportDataWrap> reportDataWraps = genReportDataWrap();
        addToWaitingReportList(reportDataWraps);
        // Added after the cached groups, so the event can merge into a wrap just queued with the
        // same key JSON.
        addToWaitingReportList(alertEvent);
        scheduleReport();
    }

    private void triggerAlert() {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "triggerAlert");
        }

        List<ReportDataWrap> reportDataWraps = genReportDataWrap();
        addToWaitingReportList(reportDataWraps);
        scheduleReport();
    }

    /**
     * Disposing first coalesces bursts, so many triggers in a row yield one report. The delay is
     * measured from the last report, not from now, so rescheduling does not push the report later.
     */
    private void scheduleReport() {
        RxUtils.dispose(mReportAlertEventDisposable);
        long delayTime = getReportDelay();
        mReportAlertEventDisposable = YYSchedulers.computation.scheduleDirect(new ReportAlertEventRunnable(), delayTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns one wrap per key whose count is at or above ALERT_LIMIT. Returns null when no key is
     * ready or when building throws.
     */
    private List<ReportDataWrap> genReportDataWrap() {
        List<String> waitingReportAlertEventKeys = filterWaitingReportAlertEventKeys();
        if (BlankUtil.isBlank(waitingReportAlertEventKeys)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "doAlert but waiting report alert event lists size 0");
            }
            return null;
        }

        List<ReportDataWrap> toReportDatas = null;
        try {
            toReportDatas = createReportData(waitingReportAlertEventKeys);
        } catch (Exception e) {
            MLog.error(TAG, "triggerAlert : error ", e);
        }
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "triggerAlert : toReportDatas.size = " + (toReportDatas == null ? 0 : toReportDatas.size()));
        }

        // Ready keys leave the cache and the counts, and their expiry timers are disposed, even
        // when createReportData threw. A failed build therefore drops those events rather than
        // retrying them.
        removeFromCache(waitingReportAlertEventKeys);
        printCacheSize("reportAlertEventInternal");

        return toReportDatas;
    }

    /**
     * Each key's wrap takes its key JSON from the first cached event and holds one content item
     * per cached event, in cache order. Keys whose list is blank are skipped.
     */
    private List<ReportDataWrap> createReportData(List<String> alertEventKeys) throws JSONException {
        if (BlankUtil.isBlank(alertEventKeys)) {
            return null;
        }

        List<ReportDataWrap> result = new ArrayList<>();


        for (String key : alertEventKeys) {
            List<AlertEvent> alertEvents = mCacheAlertEvent.get(key);
            if (BlankUtil.isBlank(alertEvents)) {
                continue;
            }

            ReportDataWrap wrap = new ReportDataWrap();
            wrap.mAlertEventKey = alertEvents.get(0).buildKeyJson();
            for (AlertEvent alertEvent : alertEvents) {
                ReportContentItem contentItem = new ReportContentItem();
                contentItem.mDescription = alertEvent.mAlertEventDesc;
                contentItem.mExtras = alertEvent.buildExtraJson();
                wrap.addReportContentItem(contentItem);
            }
            result.add(wrap);
        }

        return result;
    }

    /**
     * Returns the wait left before the next report may run: the interval minus the time since the
     * last report, floored at 0. Example: an interval of 60000 with the last report 20000 ms ago
     * gives 40000; 90000 ms ago gives 0. uptimeMillis does not advance during deep sleep.
     */
    private long getReportDelay() {
        long now = SystemClock.uptimeMillis();

        return Math.max(0, mAlertEventReportStrategy.getReportInterval(BasicConfig.getInstance().getAppContext()) - (now - mLastReportTime));
    }

    /**
     * Adds only wraps whose key is not already waiting. A duplicate's content items are not merged
     * into the existing wrap.
     */
    private void addToWaitingReportList(List<ReportDataWrap> waitingReportDatas) {
        if (BlankUtil.isBlank(waitingReportDatas)) {
            return;
        }

        for (ReportDataWrap reportDataWrap : waitingReportDatas) {
            if (!mWaitingReportAlertEvents.contains(reportDataWrap)) {
                mWaitingReportAlertEvents.add(reportDataWrap);
            }
        }
    }

    /**
     * Merges the event, as one content item, into the waiting wrap with the same key JSON, or
     * appends a new wrap. An event with an empty key JSON is skipped silently, and one whose JSON
     * building throws is skipped after logging.
     */
    private void addToWaitingReportList(AlertEvent alertEvent) {
        if (BlankUtil.isBlank(alertEvent)) {
            return;
        }

        try {
            String keyJson = alertEvent.buildKeyJson();
            if (TextUtils.isEmpty(keyJson)) {
                return;
            }

            ReportContentItem item = new ReportContentItem();
            item.mExtras = alertEvent.buildExtraJson();
            item.mDescription = alertEvent.mAlertEventDesc;
            for (ReportDataWrap reportDataWrap : mWaitingReportAlertEvents) {
                if (TextUtils.equals(reportDataWrap.mAlertEventKey, keyJson)) {
                    reportDataWrap.addReportContentItem(item);
                    return;
                }
            }

            ReportDataWrap wrap = new ReportDataWrap();
            wrap.mAlertEventKey = keyJson;
            wrap.addReportContentItem(item);
            mWaitingReportAlertEvents.add(wrap);
            return;
        } catch (JSONException e) {
            MLog.error(TAG, "addToWaitingReportList error", e);
        }
    }

    /**
     * remove returns the key's cached events, so their expiry timers can be disposed one by one.
     */
    private void removeFromCache(List<String> toRemoveReportAlertEventKeys) {
        if (BlankUtil.isBlank(toRemoveReportAlertEventKeys)) {
            return;
        }

        for (String alertEventKey : toRemoveReportAlertEventKeys) {
            List<AlertEvent> toRemoveAlertEvents = mCacheAlertEvent.remove(alertEventKey);
            mAlertEventCount.remove(alertEventKey);
            cancelExpire(toRemoveAlertEvents);
        }
    }


    /**
     * Runs inside the delayed report task.
     */
    private void reportByHttp() {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "reportByHttp");
        }

        // When reporting is off, the waiting groups are discarded instead of kept for later.
        if (!shouldReportAlert()) {
            cleanWaitingReportList();
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "reportByHttp but should not report");
            }
            return;
        }

        // A blank result (JSON building failed) returns before the clear, so the waiting groups
        // stay and go out with a later report.
        String reportJson = buildReportJson();
        if (BlankUtil.isBlank(reportJson)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "reportByHttp but report content null");
            }
            return;
        }

        RequestParam param = new DefaultRequestParam();

        // Both listeners only log, so a failed post is not retried.
        StringPostRequest request = new StringPostRequest(
                UriProvider.SHENQU_ABNORMAL_REPORT,
                param,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!MLog.isLogLevelAboveVerbose()) {
                            MLog.verbose(TAG, "reportByHttp : onResponse : " + response);
                        }
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        if (!MLog.isLogLevelAboveVerbose()) {
                            MLog.verbose(TAG, "reportByHttp : onErrorResponse", error);
                        }
                    }
                }
        );

        request.setContentType("application/json");
        request.setString(reportJson);
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "reportByHttp : reportJson.len = " + reportJson.length() + ", reportJson = " + reportJson);
        }
        RequestManager.instance().submitRequest(request);
        // The waiting list is cleared right after submitting, without waiting for the response.
        // This includes any groups beyond the cap that buildReportAlertEventsJson left out.
        cleanWaitingReportList();
    }

    private void cleanWaitingReportList() {
        mWaitingReportAlertEvents.clear();
    }

    /**
     * Builds the top-level object from device, app and user fields plus the alertevents array. Any
     * exception, including one from the helper lookups, yields null.
     */
    private String buildReportJson() {
        String reportResult = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("yyVersion", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot());
            jsonObject.put("ispType", String.valueOf(CommonParamUtil.getIspType()));
            jsonObject.put("netType", String.valueOf(CommonParamUtil.getNetworkType()));
            jsonObject.put("model", CommonParamUtil.getPhoneModel());
            jsonObject.put("channel", AppMetaDataUtil.getChannelID(BasicConfig.getInstance().getAppContext()));
            jsonObject.put("uid", String.valueOf(LoginUtil.getUid()));
            jsonObject.put("imei", TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()));
            jsonObject.put("version", VERSION_2);
            JSONArray reportAlertEventsJsons = buildReportAlertEventsJson();
            jsonObject.put("alertevents", reportAlertEventsJsons);

            reportResult = jsonObject.toString();
        } catch (Exception e) {
            MLog.error(TAG, "buildReportJson", e);
        }
        return reportResult;
    }

    /**
     * Takes waiting wraps in list order, up to the strategy's max report size; wraps that render
     * blank do not count toward the cap. Each wrap's string is parsed back so it nests as an
     * object rather than as a quoted string.
     */
    private JSONArray buildReportAlertEventsJson() throws JSONException {
        int maxReportSizeEverttime = mAlertEventReportStrategy.getMaxReportSize();
        int count = 0;
        JSONArray alertEventJsonArray = new JSONArray();

        for (ReportDataWrap reportDataWrap : mWaitingReportAlertEvents) {
            if (count >= maxReportSizeEverttime) {
                break;
            }

            String reportItem = reportDataWrap.buildReportJson();
            if (BlankUtil.isBlank(reportItem)) {
                continue;
            }

            alertEventJsonArray.put(new JSONObject(reportItem));
            count++;
        }

        return alertEventJsonArray;
    }

    /**
     * Logs the sizes of the four collections at verbose level, tagged with the caller's label.
     */
    private void printCacheSize(String prex) {
        int cacheAlertEventSize = mCacheAlertEvent.size();
        int alertEventCountSize = mAlertEventCount.size();
        int expireRunnableSize = mExpireRunableCache.size();
        int waitingReportAlertSize = mWaitingReportAlertEvents.size();
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "printCacheSize : " + prex +
                    " : cacheAlertEventSize = " + cacheAlertEventSize +
                    ", alertEventCountSize = " + alertEventCountSize +
                    ", expireRunnableSize = " + expireRunnableSize +
                    ", waitingReportAlertSize = " + waitingReportAlertSize
            );
        }
    }

    /**
     * Iterates over a copy of the counts and returns, in HashMap order, the keys whose count is at
     * or above ALERT_LIMIT.
     */
    private List<String> filterWaitingReportAlertEventKeys() {
        List<String> waitingReportAlertEventKeys = new ArrayList<>();
        Map<String, Integer> tempAlertEventCount = new HashMap<>(mAlertEventCount);
        for (String eventKey : tempAlertEventCount.keySet()) {
            int count = tempAlertEventCount.get(eventKey);
            if (count >= ALERT_LIMIT) {
                waitingReportAlertEventKeys.add(eventKey);
            }
        }
        return waitingReportAlertEventKeys;
    }


    /**
     * Returns true as soon as any key's count reaches ALERT_LIMIT.
     */
    private boolean shouldTriggerAlert() {
        for (String eventKey : mAlertEventCount.keySet()) {
            int count = mAlertEventCount.get(eventKey);
            if (count >= ALERT_LIMIT) {
                return true;
            }
        }

        return false;
    }

    /**
     * Arms a timer that fires after event.getExpire() ms and records it under the key and the
     * event id. The shouldExpire check repeats the caller's guard.
     */
    private void scheduleExpire(String eventKey, AlertEvent event) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "scheduleExpire() : eventKey = " + eventKey + ", event.id = " + event.getEventId());
        }
        if (!event.shouldExpire()) {
            return;
        }

        Runnable runnable = new RemoveExpireAlertEventRunnable(event);

        Map<Long, Disposable> disposableMap = mExpireRunableCache.get(eventKey);
        if (disposableMap == null) {
            disposableMap = new HashMap<>();
        }
        Disposable d = YYSchedulers.computation.scheduleDirect(runnable, event.getExpire(), TimeUnit.MILLISECONDS);
        // A second event with the same id under the same key replaces the stored timer, so only
        // the later one can be cancelled from here.
        disposableMap.put(event.getEventId(), d);
        mExpireRunableCache.put(eventKey, disposableMap);
        printCacheSize("scheduleExpire");
    }

    /**
     * Disposes and forgets this event's timer, and drops the key's inner map once it is empty or
     * null.
     */
    private void cancelExpire(AlertEvent alertEvent) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "cancelExpire : eventKey = " + alertEvent.getAlertEventKey() + ", event.id = " + alertEvent.getEventId());
        }
        String eventKey = alertEvent.getAlertEventKey();
        if (mExpireRunableCache.containsKey(eventKey)) {
            Map<Long, Disposable> disposableMap = mExpireRunableCache.get(eventKey);
            if (disposableMap != null) {
                Disposable d = disposableMap.remove(alertEvent.getEventId());
                RxUtils.dispose(d);
                if (disposableMap.size() == 0) {
                    mExpireRunableCache.remove(eventKey);
                }
            } else {
                mExpireRunableCache.remove(eventKey);
            }
        }
        printCacheSize("cancelExpire");
    }

    private void cancelExpire(List<AlertEvent> alertEvents) {
        if (BlankUtil.isBlank(alertEvents)) {
            return;
        }

        for (AlertEvent alertEvent : alertEvents) {
            cancelExpire(alertEvent);
        }
    }

    /**
     * Carries an event onto the computation scheduler for addAlertEventInternal.
     */
    private class AddAlertEventRunnable implements Runnable {

        AlertEvent alertEvent;

        AddAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            addAlertEventInternal(alertEvent);
        }
    }

    /**
     * Fired by the expiry timer that scheduleExpire armed.
     */
    private class RemoveExpireAlertEventRunnable implements Runnable {

        AlertEvent alertEvent;

        RemoveExpireAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "RemoveExpireAlertEventRunnable run");
            }
            // removeAlertEvent posts another runnable, so the key's cache and count change after
            // this run returns. cancelExpire then drops this timer's spent entry.
            removeAlertEvent(alertEvent);
            cancelExpire(alertEvent);
            printCacheSize("RemoveExpireAlertEventRunnable");
        }
    }

    /**
     * Drops every cached event under the key but lowers the count by one only, removing the count
     * entry when it is 1 or less. Example: a count of 3 becomes 2 while the cached list is
     * emptied. Timers of other events under the key keep running.
     */
    private class RemoveAlertEventRunnable implements Runnable {

        AlertEvent alertEvent;

        RemoveAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            printCacheSize("RemoveAlertEventRunnable before");
            String alertEventKey = alertEvent.getAlertEventKey();
            mCacheAlertEvent.remove(alertEventKey);
            if (mAlertEventCount.containsKey(alertEventKey)) {
                int eventCount = mAlertEventCount.get(alertEventKey);
                if (eventCount > 1) {
                    mAlertEventCount.put(alertEventKey, eventCount - 1);
                } else {
                    mAlertEventCount.remove(alertEventKey);
                }
            }
            printCacheSize("RemoveAlertEventRunnable after");
        }
    }

    /**
     * Disposes every pending expiry timer before the map is cleared, so none fires after the
     * clean.
     */
    private class CleanAllAlertEventRunnable implements Runnable {

        @Override
        public void run() {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "cleanAllAlertEvent");
            }
            mCacheAlertEvent.clear();
            mAlertEventCount.clear();
            for (String key : mExpireRunableCache.keySet()) {
                Map<Long, Disposable> disposableMap = mExpireRunableCache.get(key);
                if (disposableMap != null) {
                    for (Disposable d : disposableMap.values()) {
                        if (d != null) {
                            RxUtils.dispose(d);
                        }
                    }
                }
            }
            mExpireRunableCache.clear();
            printCacheSize("CleanAllAlertEventRunnable");

        }
    }

    /**
     * Records the report time even when reporting was disabled or nothing was sent; getReportDelay
     * measures from this value.
     */
    private class ReportAlertEventRunnable implements Runnable {

        @Override
        public void run() {
            reportByHttp();
            mLastReportTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Adds a ProtocolAlertEvent with random types (0 to 4 and 0 to 9) and a random description (0
     * to 4) through the normal add path.
     */
    public void testReport() {
        int maxType = (int) (Math.random() * 5);
        int minType = (int) (Math.random() * 10);
        AlertEvent event = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
        event.setAlertEventDesc(String.valueOf((int) (Math.random() * 5)));
        event.addExtra("code", "1");
        addAlertEvent(event);
    }

    /**
     * One line of report content: an event description and its extras JSON.
     */
    private static class ReportContentItem {
        String mDescription;
        String mExtras;
        static final int PRIME = 31;

        /**
         * Hand-builds the object text: the quoted description, then mExtras inserted verbatim. The
         * result is valid JSON only if mExtras is already comma-separated JSON members. Returns
         * null when both fields are blank.
         */
        public String buildReportContentJson() throws JSONException {
            boolean hasDescription = !BlankUtil.isBlank(mDescription);
            boolean hasExtras = !BlankUtil.isBlank(mExtras);
            if (!hasDescription && !hasExtras) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("{");
            if (hasDescription) {
                sb.append(JSONObject.quote("description")).append(":").append(JSONObject.quote(mDescription));
            }

            if (hasExtras) {
                if (hasDescription) {
                    sb.append(",");
                }
                sb.append(mExtras);
            }
            sb.append("}");

            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (o == this) {
                return true;
            }

            if (getClass() != o.getClass()) {
                return false;
            }

            ReportContentItem e = (ReportContentItem) o;
            return TextUtils.equals(this.mDescription, e.mDescription)
                    && TextUtils.equals(this.mExtras, e.mExtras);
        }

        /**
         * Hashes the concatenated description and extras, so items that are equal under equals
         * also hash alike; null and empty hash the same.
         */
        @Override
        public int hashCode() {
            int result = 1;
            String key = "" + (mDescription == null ? "" : mDescription)
                    + (mExtras == null ? "" : mExtras)
                    ;
            result = PRIME * result + key.hashCode();
            return result;
        }
    }

    /**
     * Holds all content items for one alert key and renders them as one element of the alertevents
     * array.
     */
    private static class ReportDataWrap {
        String mAlertEventKey;
        List<ReportContentItem> mReportContentItems;
        static final int PRIME = 31;

        public void addReportContentItem(ReportContentItem item) {
            if (mReportContentItems == null) {
                mReportContentItems = new ArrayList<>();
            }

            mReportContentItems.add(item);
        }

        /**
         * Renders alert_key, a content string holding a JSON array of the distinct items, and
         * count as the total number of items including duplicates. Example: items A, B, A give
         * content [A,B] and count 3.
         */
        public String buildReportJson() throws JSONException {
            boolean hasAlertEventKey = !BlankUtil.isBlank(mAlertEventKey);
            boolean hasContent = !BlankUtil.isBlank(mReportContentItems);
            if (!hasAlertEventKey && !hasContent) {
                return null;
            }

            JSONObject object = new JSONObject();
            if (hasAlertEventKey) {
                object.put("alert_key", mAlertEventKey);
            }

            if (hasContent) {
                HashSet<ReportContentItem> content = new HashSet<>();
                StringBuilder sb = new StringBuilder();
                Iterator<ReportContentItem> iterator = mReportContentItems.iterator();
                sb.append("[");
                while (iterator.hasNext()) {
                    ReportContentItem item = iterator.next();
                    if (!content.contains(item)) {
                        // An item with both fields blank renders null, which is appended as the
                        // text null.
                        String reportContent = item.buildReportContentJson();
                        // The set is empty only before the first item is written, so no comma
                        // leads the array.
                        if (!content.isEmpty()) {
                            sb.append(",");
                        }
                        sb.append(reportContent);
                        content.add(item);
                    }
                }
                sb.append("]");
                // content is stored as a string, not as a nested array, so it reaches the server
                // quoted.
                object.put("content", sb.toString());
                content.clear();
                object.put("count", mReportContentItems.size());
            }

            return object.toString();
        }

        /**
         * Equality uses only the alert key, which is what keeps the waiting list to one wrap per
         * key.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (o == this) {
                return true;
            }

            if (getClass() != o.getClass()) {
                return false;
            }

            ReportDataWrap e = (ReportDataWrap) o;
            return TextUtils.equals(this.mAlertEventKey, e.mAlertEventKey);
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = PRIME * result + (mAlertEventKey == null ? 0 : mAlertEventKey.hashCode());
            return result;
        }
    }

}
