/*
 * Base for handlers that keep runnables keyed by an int code and accept matching REST API rules,
 * either one at a time or as lists.
 */
package com.garvato.core.rest.handler;

import com.yy.mobile.ui.utils.rest.base.IParamRunnable;
import com.yy.mobile.ui.utils.rest.base.IRestApiEx;
import com.yy.mobile.ui.utils.rest.base.IRestApiList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsRestHandler implements IRestHandler {
    protected Map<Integer, IParamRunnable> mRunnables = new HashMap<>();

    protected void addRunnable(int code, IParamRunnable runnable) {
        // Null runnables are dropped, and a code that is already present has its runnable replaced
        // by the new one.
        if (runnable == null) {
            return;
        }
        mRunnables.put(code, runnable);
    }

    public abstract void addMatched(IRestApiEx restApi);

    public abstract void addMatchList(IRestApiList restApiList);

    public abstract void addMatchList(List<IRestApiEx> restApiList);
}
