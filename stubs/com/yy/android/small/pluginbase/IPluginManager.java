// Stand-in for the Small plug-in framework's IPluginManager handed to a plug-in by the host.
package com.yy.android.small.pluginbase;

public interface IPluginManager {
    /** The native library folder of the plug-in with this id. */
    String getLibraryPath(String pluginId);
}
