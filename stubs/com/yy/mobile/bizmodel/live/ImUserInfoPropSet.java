// Stand-in for the host's IM user-info record: property name -> raw bytes (UTF-8 text).
package com.yy.mobile.bizmodel.live;

import java.util.HashMap;
import java.util.Map;

public class ImUserInfoPropSet {
    private final Map<String, byte[]> props;

    public ImUserInfoPropSet(Map<String, byte[]> props) {
        this.props = props == null ? new HashMap<>() : props;
    }

    public Map<String, byte[]> getProps() {
        return props;
    }
}
