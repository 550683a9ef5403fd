// Stand-in for the host's start-up step registered with ParallelInit.
package com.yy.mobile.start;

import org.jetbrains.annotations.NotNull;

public abstract class InitStep {
    /** Lower levels run first. */
    public abstract int stepLevel();

    /** The key the step is run and waited for by. */
    @NotNull
    public abstract String getDescription();

    @NotNull
    public abstract String getPluginDomain();

    public abstract void doAction();
}
