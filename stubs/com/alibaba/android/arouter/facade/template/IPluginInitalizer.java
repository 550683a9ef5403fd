// Stand-in for the ARouter fork's IPluginInitalizer: hands out one module's route indexes.
package com.alibaba.android.arouter.facade.template;

public interface IPluginInitalizer {
    IProviderGroup initProviderIndex();

    /** May be null when the module has no interceptors. */
    IInterceptorGroup initInterceptorsIndex();

    IRouteRoot initRootIndex();
}
