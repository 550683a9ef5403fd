// Stand-in for the host's hooks around a plug-in's start-up step.
package com.yy.mobile.plugin;

import com.yy.android.sniper.api.darts.DartsFactory;

public interface PluginEntryPointActionStepListener {
    void beforeDartsInitialize();

    /** May return a replacement for the DI tables about to be handed to DartsApi.init. */
    DartsFactory[] interceptDartsInitialize(DartsFactory[] factories);

    void afterDartsInitialize();

    void onDoActionFinish();
}
