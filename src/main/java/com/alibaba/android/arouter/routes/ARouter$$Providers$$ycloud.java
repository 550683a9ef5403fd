/*
 * Maps a service interface name to the LoginDialogService provider entry, with path /Login/dialog
 * and group Login to match the Login group route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.yy.mobile.login.service.LoginDialogService;

import java.util.Map;

public class ARouter$$Providers$$ycloud implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // A second put under the same interface name would replace this entry.
    providers.put("com.alibaba.android.arouter.facade.service.BusinessService", RouteMeta.build(RouteType.PROVIDER, LoginDialogService.class, "/Login/dialog", "Login", null, -1, -2147483648, "登录弹窗拦截路由"));
  }
}
