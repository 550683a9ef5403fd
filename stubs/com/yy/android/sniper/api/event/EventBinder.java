// Stand-in for the sniper EventBinder: binds a target's @BusEvent handlers to the buses.
package com.yy.android.sniper.api.event;

public interface EventBinder<T> {
    void bindEvent(T target);

    void unBindEvent();
}
