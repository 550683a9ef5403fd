// Stand-in for the sniper EmptyEventCompat: a base with empty bind/unbind hooks for bus users.
package com.yy.android.sniper.api.event;

public class EmptyEventCompat {
    public void onEventBind() {
    }

    public void onEventUnBind() {
    }
}
