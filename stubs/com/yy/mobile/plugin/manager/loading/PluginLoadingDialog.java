// Stand-in for the host's PluginLoadingDialog: runs an action once the plug-in it needs is there.
package com.yy.mobile.plugin.manager.loading;

import android.content.Context;

import com.yy.mobile.plugin.manager.Plugin;
import com.yy.mobile.util.log.MLog;

public final class PluginLoadingDialog {
    private static final String TAG = "PluginLoadingDialog";
    public static final Companion Companion = new Companion();

    private final Context mContext;
    private Plugin mPlugin;

    private PluginLoadingDialog(Context context) {
        mContext = context;
    }

    public PluginLoadingDialog withPlugin(Plugin plugin) {
        mPlugin = plugin;
        return this;
    }

    /** Plug-ins are loaded by the host before it hands them out, so the action runs at once. */
    public void post(Runnable action) {
        MLog.info(TAG, "run action for plugin %s from %s", mPlugin, mContext);
        if (action != null) {
            action.run();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public PluginLoadingDialog createLoader(Context context) {
            return new PluginLoadingDialog(context);
        }
    }
}
