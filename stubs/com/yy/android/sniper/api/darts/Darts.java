// Stand-in for the sniper Darts entry: one DI binding that creates its implementation on demand.
package com.yy.android.sniper.api.darts;

public class Darts {
    /** Whether the binding hands out one shared instance (the generated getters always do). */
    private final boolean mSingleton;
    private final InnerClass mInnerClass;

    public Darts(boolean singleton, InnerClass innerClass) {
        mSingleton = singleton;
        mInnerClass = innerClass;
    }

    public Object getImplInstance() {
        return mInnerClass == null ? null : mInnerClass.getImplInstance();
    }

    public interface InnerClass {
        Object getImplInstance();
    }
}
