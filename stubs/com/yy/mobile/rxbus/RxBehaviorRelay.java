// Stand-in for the host's RxBehaviorRelay: a bus that keeps the last event of each type.
package com.yy.mobile.rxbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public class RxBehaviorRelay {
    public static final Companion Companion = new Companion();

    private static final RxBehaviorRelay INSTANCE = new RxBehaviorRelay();

    private final Map<Class<?>, Subject<Object>> mSubjects = new ConcurrentHashMap<>();

    public void post(Object event) {
        if (event == null) {
            return;
        }
        mSubjects.computeIfAbsent(event.getClass(), c -> BehaviorSubject.create().toSerialized()).onNext(event);
    }

    public static final class Companion {
        private Companion() {
        }

        public RxBehaviorRelay getInstance() {
            return INSTANCE;
        }
    }
}
