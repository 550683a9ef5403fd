/*
 * Hands out this module's route indexes: a new provider index and a new root index on every call,
 * and no interceptor index.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IPluginInitalizer;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

public class ARouter$$PluginInitalizer$$ycloud implements IPluginInitalizer {
  @Override
  public IProviderGroup initProviderIndex() {
    return new ARouter$$Providers$$ycloud();
  }

  /**
   * Returns null, so callers must treat a missing interceptor group as none.
   */
  @Override
  public IInterceptorGroup initInterceptorsIndex() {
    return null;
  }

  @Override
  public IRouteRoot initRootIndex() {
    return new ARouter$$Root$$ycloud();
  }
}
