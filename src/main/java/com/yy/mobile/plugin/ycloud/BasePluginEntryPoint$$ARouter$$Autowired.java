/*
 * Generated ARouter injector for BasePluginEntryPoint. When ARouter injects that instance, inject
 * fills in its plugin initializer field.
 */
package com.yy.mobile.plugin.ycloud;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$PluginInitalizer$$ycloud;

public class BasePluginEntryPoint$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    BasePluginEntryPoint substitute = (BasePluginEntryPoint)target;
    // Each call assigns a new initializer. The cast fails for any target that is not a
    // BasePluginEntryPoint.
    substitute.mPluginInitializer = new ARouter$$PluginInitalizer$$ycloud();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
  }
}
