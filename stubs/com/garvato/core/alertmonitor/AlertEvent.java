// Stand-in for the host's alert-monitor event base (com.garvato.core.alertmonitor.AlertEvent).
package com.garvato.core.alertmonitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One abnormal event. Events with the same key JSON are counted together; the extras and the
 * description travel with each one.
 */
public abstract class AlertEvent {

    public enum AlertEventErrorType {
        PROTOCOL_NOT_ACK,
        PROTOCOL_RESULT_ABNORMAL,
        UPLOAD_LOG_FAIL
    }

    private static final AtomicLong sEventIds = new AtomicLong();
    private static final long DEFAULT_EXPIRE = 5 * 60 * 1000;

    private final long mEventId = sEventIds.incrementAndGet();
    protected final AlertEventErrorType mErrorType;
    private final Map<String, String> mExtras = new LinkedHashMap<>();
    public String mAlertEventDesc;

    protected AlertEvent(AlertEventErrorType errorType) {
        mErrorType = errorType;
    }

    /**
     * Adds the fields that tell this kind of event apart to the key object.
     */
    protected abstract void putKeyFields(JSONObject key) throws JSONException;

    public void setAlertEventDesc(String desc) {
        mAlertEventDesc = desc;
    }

    public void addExtra(String key, String value) {
        mExtras.put(key, value);
    }

    public long getEventId() {
        return mEventId;
    }

    public boolean shouldReportImmediately() {
        return false;
    }

    public boolean shouldExpire() {
        return getExpire() > 0;
    }

    /**
     * Milliseconds an unreported event stays counted.
     */
    public long getExpire() {
        return DEFAULT_EXPIRE;
    }

    public String getAlertEventKey() {
        try {
            return buildKeyJson();
        } catch (JSONException e) {
            return getClass().getName() + ":" + mErrorType;
        }
    }

    public String buildKeyJson() throws JSONException {
        JSONObject key = new JSONObject();
        key.put("type", String.valueOf(mErrorType));
        putKeyFields(key);
        return key.toString();
    }

    /**
     * The extras as JSON members without the enclosing braces (the report puts them inside its own
     * object), or "" when there are none.
     */
    public String buildExtraJson() throws JSONException {
        if (mExtras.isEmpty()) {
            return "";
        }
        JSONObject extras = new JSONObject();
        Iterator<Map.Entry<String, String>> it = mExtras.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            extras.put(e.getKey(), e.getValue());
        }
        String json = extras.toString();
        return json.substring(1, json.length() - 1);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + mEventId + ", key=" + getAlertEventKey()
                + ", desc='" + mAlertEventDesc + "', extras=" + mExtras + '}';
    }
}
