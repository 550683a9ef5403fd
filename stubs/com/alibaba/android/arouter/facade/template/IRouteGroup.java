// Stand-in for the ARouter fork's IRouteGroup: the routes of one group, with their keys.
package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.util.List;
import java.util.Map;

public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);

    /** The route keys loadInto puts. */
    List getKeys();
}
