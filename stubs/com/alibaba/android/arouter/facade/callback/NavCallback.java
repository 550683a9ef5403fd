// Stand-in for the ARouter NavCallback: navigation outcome callbacks.
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public abstract class NavCallback {
    public void onLost(Postcard postcard) {
    }

    public abstract void onArrival(Postcard postcard);
}
