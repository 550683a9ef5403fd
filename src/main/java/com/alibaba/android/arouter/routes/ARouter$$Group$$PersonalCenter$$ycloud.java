/*
 * Adds one ACTIVITY route for SuggestActivity to the PersonalCenter group map, with a parameter
 * table, and lists its key through getKeys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.yy.mobile.plugin.ycloud.suggest.ui.SuggestActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ARouter$$Group$$PersonalCenter$$ycloud implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The anonymous HashMap subclass fills three parameter names with integer codes as it is
    // constructed, and each call to loadInto builds a new one.
    atlas.put("/PersonalCenter/Feedback", RouteMeta.build(RouteType.ACTIVITY, SuggestActivity.class, "/personalcenter/feedback", "personalcenter", new HashMap<String, Integer>() {{put("bug_report_entry", 0); put("extra_app_id", 8); put("force_jump_page", 8); }}, -1, -2147483648, "内侧反馈"));
  }

  public List getKeys() {
    List<String> keys = new ArrayList<>();
    keys.add("/PersonalCenter/Feedback");
    return keys;
  }
}
