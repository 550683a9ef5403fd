// Stand-in for the yyproto SDK's protocol manager (only the login event watch).
package com.yyproto.outlet;

import com.yyproto.base.IWatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IProtoMgr {
    private static final IProtoMgr INSTANCE = new IProtoMgr();
    private final Login mLogin = new Login();

    public static IProtoMgr instance() {
        return INSTANCE;
    }

    public Login getLogin() {
        return mLogin;
    }

    public static class Login {
        private final List<IWatcher> mWatchers = new CopyOnWriteArrayList<>();

        public void watch(IWatcher watcher) {
            if (watcher != null && !mWatchers.contains(watcher)) {
                mWatchers.add(watcher);
            }
        }
    }
}
