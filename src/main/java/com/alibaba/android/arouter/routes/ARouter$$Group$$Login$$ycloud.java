/*
 * Adds one PROVIDER entry for LoginDialogService to the Login group's route map and lists its path
 * through getKeys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.yy.mobile.login.service.LoginDialogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ARouter$$Group$$Login$$ycloud implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Login/dialog", RouteMeta.build(RouteType.PROVIDER, LoginDialogService.class, "/login/dialog", "login", null, -1, -2147483648, "登录弹窗拦截路由"));
  }

  /**
   * Returns a new list holding the same key that loadInto registers, so the two strings must
   * change together.
   */
  public List getKeys() {
    List<String> keys = new ArrayList<>();
    keys.add("/Login/dialog");
    return keys;
  }
}
