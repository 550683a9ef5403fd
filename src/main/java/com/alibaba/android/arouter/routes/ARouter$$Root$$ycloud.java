/*
 * Appends this module's three group classes to the lists kept per group name in the map passed in,
 * and creates a list where none exists yet.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ARouter$$Root$$ycloud implements IRouteRoot {
  @Override
  public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
    // Reusing an existing list lets other modules share a group name without overwriting each
    // other, but calling loadInto twice adds each class twice because nothing checks for
    // duplicates.
    List<Class<? extends IRouteGroup>> groups = routes.get("Login");
			if (groups == null) groups = new ArrayList<Class<? extends IRouteGroup>>();
			groups.add(ARouter$$Group$$Login$$ycloud.class);
			routes.put("Login", groups);
			
    groups = routes.get("PersonalCenter");
			if (groups == null) groups = new ArrayList<Class<? extends IRouteGroup>>();
			groups.add(ARouter$$Group$$PersonalCenter$$ycloud.class);
			routes.put("PersonalCenter", groups);
			
    groups = routes.get("Ycloud");
			if (groups == null) groups = new ArrayList<Class<? extends IRouteGroup>>();
			groups.add(ARouter$$Group$$Ycloud$$ycloud.class);
			routes.put("Ycloud", groups);
			
  }
}
