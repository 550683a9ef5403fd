// Stand-in for the host flow-management event bus.
package com.yy.mobile.sdkwrapper.flowmanagement.event.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class FlowRxBus {
    private static final FlowRxBus INSTANCE = new FlowRxBus();
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static FlowRxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> register(Class<T> type) {
        return mBus.ofType(type);
    }
}
