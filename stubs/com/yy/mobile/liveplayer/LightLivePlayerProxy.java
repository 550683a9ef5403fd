// Stand-in for the host light live-player proxy: keeps the implementation class and builds it on demand.
package com.yy.mobile.liveplayer;

public class LightLivePlayerProxy {
    private static volatile Class<?> sDelegateClass;
    private static volatile Object sDelegate;

    public static void delegate(Class<?> implClass) {
        sDelegateClass = implClass;
        sDelegate = null;
    }

    public static Object getDelegate() {
        Class<?> c = sDelegateClass;
        if (sDelegate == null && c != null) {
            synchronized (LightLivePlayerProxy.class) {
                if (sDelegate == null) {
                    try {
                        sDelegate = c.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create " + c.getName(), e);
                    }
                }
            }
        }
        return sDelegate;
    }
}
