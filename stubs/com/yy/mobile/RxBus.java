// Stand-in for the host's RxBus: a type-filtered publish/subscribe bus on RxJava 2, one bus per name.
package com.yy.mobile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final int DEFAULT_CAPACITY = 128;
    private static final Map<String, RxBus> BUSES = new ConcurrentHashMap<>();
    private static final RxBus DEFAULT = create(DEFAULT_CAPACITY, "default");

    private final Subject<Object> mSubject = PublishSubject.create().toSerialized();
    private final int mCapacity;
    private final String mName;

    private RxBus(int capacity, String name) {
        mCapacity = capacity > 0 ? capacity : DEFAULT_CAPACITY;
        mName = name;
    }

    public static RxBus getDefault() {
        return DEFAULT;
    }

    /** Returns the bus with this name, creating it on first use, so every caller shares it. */
    public static RxBus create(int capacity, String name) {
        return BUSES.computeIfAbsent(name, n -> new RxBus(capacity, n));
    }

    public void post(Object event) {
        if (event != null) {
            mSubject.onNext(event);
        }
    }

    /** Events of the type, delivered on the posting thread. */
    public <T> Observable<T> register(Class<T> eventType) {
        return mSubject.ofType(eventType);
    }

    /** Events of the type, delivered later on the main thread when onMainThread is set. */
    public <T> Observable<T> register(Class<T> eventType, boolean onMainThread) {
        return register(eventType, onMainThread, false);
    }

    /** With sync set, events are delivered at once on the posting thread, whatever onMainThread says. */
    public <T> Observable<T> register(Class<T> eventType, boolean onMainThread, boolean sync) {
        Observable<T> observable = mSubject.ofType(eventType);
        if (!sync && onMainThread) {
            observable = observable.observeOn(AndroidSchedulers.mainThread(), false, mCapacity);
        }
        return observable;
    }

    @Override
    public String toString() {
        return "RxBus{" + mName + "}";
    }
}
