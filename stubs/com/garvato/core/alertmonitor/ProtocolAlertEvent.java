// Stand-in for the host's protocol alert event (com.garvato.core.alertmonitor.ProtocolAlertEvent).
package com.garvato.core.alertmonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A protocol message that got no ack or an abnormal result, keyed by its max and min type.
 */
public class ProtocolAlertEvent extends AlertEvent {

    private final int mMaxType;
    private final int mMinType;

    public ProtocolAlertEvent(int maxType, int minType, AlertEventErrorType errorType) {
        super(errorType);
        mMaxType = maxType;
        mMinType = minType;
    }

    @Override
    protected void putKeyFields(JSONObject key) throws JSONException {
        key.put("maxType", mMaxType);
        key.put("minType", mMinType);
    }
}
