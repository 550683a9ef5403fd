// Stand-in for the yyproto SDK's event base.
package com.yyproto.base;

public class ProtoEvent {
    private final int mEventType;

    public ProtoEvent(int eventType) {
        mEventType = eventType;
    }

    public int eventType() {
        return mEventType;
    }
}
