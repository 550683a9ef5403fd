package com.garvato.core.subscribe;

/**
 * Cached follow state of one anchor.
 */
public enum QueryResult {
    NoCache,
    Subscribe,
    NoSubscribe
}
