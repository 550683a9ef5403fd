// Stand-in for the host's ICoreManagerBase: the older core lookup, same registry as CoreFactory.
package com.garvato.core;

public final class ICoreManagerBase {
    private ICoreManagerBase() {
    }

    public static <T> T getCore(Class<T> key) {
        return CoreFactory.getCore(key);
    }
}
