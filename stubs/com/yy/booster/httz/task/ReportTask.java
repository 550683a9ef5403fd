// Stand-in for the booster SDK's report task.
package com.yy.booster.httz.task;

import com.yy.booster.httz.interfaces.ReportEvent;

import java.util.HashMap;
import java.util.Map;

public class ReportTask {
    private final int mType;
    private final ReportEvent mEvent;
    private final Map<String, String> mContent;

    public ReportTask(int type, ReportEvent event, Map<String, String> content) {
        mType = type;
        mEvent = event;
        mContent = content == null ? new HashMap<String, String>() : new HashMap<>(content);
    }

    @Override
    public String toString() {
        return "ReportTask{type=" + mType + ", event=" + mEvent + ", content=" + mContent + "}";
    }
}
