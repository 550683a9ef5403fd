/*
 * Adds one FRAGMENT route for FakeLoginFragment to the Ycloud group map and lists its single key
 * through getKeys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.yy.mobile.plugin.ycloud.login.FakeLoginFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ARouter$$Group$$Ycloud$$ycloud implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Ycloud/FakeLogin", RouteMeta.build(RouteType.FRAGMENT, FakeLoginFragment.class, "/ycloud/fakelogin", "ycloud", null, -1, -2147483648, "个人中心快速登录入口"));
  }

  /**
   * Builds a new list on each call with the key that loadInto writes, so a second route would need
   * adding in both places.
   */
  public List getKeys() {
    List<String> keys = new ArrayList<>();
    keys.add("/Ycloud/FakeLogin");
    return keys;
  }
}
