// Stand-in for the host's redux-like store base (com.yy.mobile.model).
package com.yy.mobile.model;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Dispatch is synchronous: when dispatch returns, getState already holds the result. Every
 * reduced action is emitted on the observable, on the dispatching thread.
 */
public abstract class Store<S> {

    private final List<Middleware<S>> middlewares = new ArrayList<>();
    private final Subject<StateChangedEventArgs<S>> subject = PublishSubject.<StateChangedEventArgs<S>>create().toSerialized();
    private volatile S state;

    protected Store(S initial) {
        state = initial;
    }

    /** The reducer: the new state for the action, or the same state when it does not apply. */
    protected abstract S reduce(S state, Action action);

    public synchronized void init(List<? extends Middleware<S>> list) {
        middlewares.clear();
        if (list != null) {
            middlewares.addAll(list);
        }
    }

    public S getState() {
        return state;
    }

    public Observable<StateChangedEventArgs<S>> getObservable() {
        return subject;
    }

    public synchronized void dispatch(Action action) {
        Action next = action;
        for (Middleware<S> middleware : new ArrayList<>(middlewares)) {
            if (next == null) {
                return;
            }
            next = middleware.apply(this, next);
        }
        if (next == null) {
            return;
        }
        S newState = reduce(state, next);
        if (newState != state) {
            state = newState;
            subject.onNext(new StateChangedEventArgs<>(next, newState));
        }
    }
}
