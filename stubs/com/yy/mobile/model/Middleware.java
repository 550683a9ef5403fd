// Stand-in for the host's store middleware contract (com.yy.mobile.model).
package com.yy.mobile.model;

/**
 * Runs before the reducer. Returns the action to pass on (possibly a translated one), or null to
 * stop it. It may dispatch further actions on the store.
 */
public interface Middleware<S> {

    Action apply(Store<S> store, Action action);
}
