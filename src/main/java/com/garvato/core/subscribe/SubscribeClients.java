/*
 * Keeps one static, process-wide listener list. Each of the four static dispatchers loops over it
 * and calls the matching Listener method on every listener, in the order they were added.
 */
package com.garvato.core.subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Direct-call listeners of the subscribe core, told about follow results besides the RxBus events.
 * The core calls the dispatchers on the main thread.
 */
public final class SubscribeClients {

    /**
     * Every method has an empty default body, so a listener overrides only the results it cares
     * about.
     */
    public interface Listener {
        default void onSubscribeResult(long anchorUid, boolean success, String msg) {
        }

        default void onUnSubscribeResult(long anchorUid, boolean success) {
        }

        default void onGetSubscribeList(long uid, List<SubscribeInfo> list, boolean isEnd) {
        }

        default void onQuerySubscribeNumResult(long uid, long count) {
        }
    }

    /**
     * Copy-on-write: dispatch iterates a snapshot, so a listener may add or remove listeners,
     * itself included, inside a callback without a ConcurrentModificationException; changes take
     * effect on the next dispatch.
     */
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    private SubscribeClients() {
    }

    public static void addListener(Listener listener) {
        // Null and an already present listener (by equals) are ignored, so adding the same
        // listener again does not double its calls.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    public static void onSubscribeResult(long anchorUid, boolean success, String msg) {
        for (Listener l : sListeners) {
            l.onSubscribeResult(anchorUid, success, msg);
        }
    }

    public static void onUnSubscribeResult(long anchorUid, boolean success) {
        for (Listener l : sListeners) {
            l.onUnSubscribeResult(anchorUid, success);
        }
    }

    public static void onGetSubscribeList(long uid, List<SubscribeInfo> list, boolean isEnd) {
        for (Listener l : sListeners) {
            l.onGetSubscribeList(uid, list, isEnd);
        }
    }

    public static void onQuerySubscribeNumResult(long uid, long count) {
        for (Listener l : sListeners) {
            l.onQuerySubscribeNumResult(uid, count);
        }
    }
}
