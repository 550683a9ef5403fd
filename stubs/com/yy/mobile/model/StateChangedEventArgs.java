// Stand-in for the host's store change record (com.yy.mobile.model).
package com.yy.mobile.model;

public final class StateChangedEventArgs<S> {
    private final Action action;
    private final S state;

    public StateChangedEventArgs(Action action, S state) {
        this.action = action;
        this.state = state;
    }

    public Action getAction() {
        return action;
    }

    public S getState() {
        return state;
    }

    @Override
    public String toString() {
        return "StateChanged{action=" + action + ", state=" + state + '}';
    }
}
