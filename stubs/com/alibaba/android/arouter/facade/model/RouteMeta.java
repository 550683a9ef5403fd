// Stand-in for the ARouter fork's RouteMeta (one route: type, target class, path, group, extras types, name).
package com.alibaba.android.arouter.facade.model;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Collections;
import java.util.Map;

public class RouteMeta {
    /**
     * ARouter leaves the type null by default rather than UNKNOWN.
     */
    protected RouteType type = RouteType.UNKNOWN;
    protected Class<?> destination;
    protected String path;
    protected String group;
    protected Map<String, Integer> paramsType = Collections.emptyMap();
    protected int priority = -1;
    protected int extra;
    protected String name;

    public RouteMeta() {
    }

    /** paramsType (extra name to type code, may be null) is used to convert URI query values. */
    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group,
                                  Map<String, Integer> paramsType, int priority, int extra, String name) {
        RouteMeta meta = new RouteMeta();
        meta.type = type;
        meta.destination = destination;
        meta.path = path;
        meta.group = group;
        // A null paramsType becomes an empty map here, whereas ARouter's build stores it as given.
        if (paramsType != null) {
            meta.paramsType = paramsType;
        }
        meta.priority = priority;
        meta.extra = extra;
        meta.name = name;
        return meta;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }

    public int getPriority() {
        return priority;
    }

    public int getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "RouteMeta{type=" + type + ", destination=" + destination + ", path='" + path
                + "', group='" + group + "', name='" + name + "'}";
    }
}
