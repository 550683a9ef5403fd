// Stand-in for the sniper Darts entry: one DI binding that creates its implementation on demand.
package com.yy.android.sniper.api.darts;

public class Darts {
    /** Whether the implementation is created when the table is loaded (DartsApi.init), not on first lookup. */
    private final boolean mCreateAtInit;
    private final InnerClass mInnerClass;

    public Darts(boolean createAtInit, InnerClass innerClass) {
        mCreateAtInit = createAtInit;
        mInnerClass = innerClass;
    }

    public boolean isCreateAtInit() {
        return mCreateAtInit;
    }

    public Object getImplInstance() {
        return mInnerClass == null ? null : mInnerClass.getImplInstance();
    }

    public interface InnerClass {
        Object getImplInstance();
    }
}
