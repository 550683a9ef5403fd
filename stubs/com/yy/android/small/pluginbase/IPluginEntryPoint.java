// Stand-in for the Small plug-in framework's IPluginEntryPoint: what the host calls on a plug-in.
package com.yy.android.small.pluginbase;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public interface IPluginEntryPoint {
    void initialize(IPluginManager pluginManager);

    void mainEntry(Intent intent, Activity pluginContainer, ViewGroup rootViewGroup);

    void terminate(IPluginManager pluginManager);

    IPluginManager pluginManager();
}
