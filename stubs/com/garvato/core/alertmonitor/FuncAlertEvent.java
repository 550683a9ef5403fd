// Stand-in for the host's function-failure alert event (com.garvato.core.alertmonitor.FuncAlertEvent).
package com.garvato.core.alertmonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A failed user-visible function. Each one is reported at once, without waiting for a repeat.
 */
public class FuncAlertEvent extends AlertEvent {

    public enum UgcFunction {
        UPLOAD_LOG
    }

    private final UgcFunction mFunction;

    public FuncAlertEvent(UgcFunction function, AlertEventErrorType errorType) {
        super(errorType);
        mFunction = function;
    }

    @Override
    protected void putKeyFields(JSONObject key) throws JSONException {
        key.put("function", String.valueOf(mFunction));
    }

    @Override
    public boolean shouldReportImmediately() {
        return true;
    }
}
