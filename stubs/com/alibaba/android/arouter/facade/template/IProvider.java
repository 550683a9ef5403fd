// Stand-in for the ARouter IProvider: a service reachable by route or interface.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
