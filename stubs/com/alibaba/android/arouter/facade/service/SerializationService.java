// Stand-in for the ARouter SerializationService provider key (object extras; none registered here).
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SerializationService extends IProvider {
}
