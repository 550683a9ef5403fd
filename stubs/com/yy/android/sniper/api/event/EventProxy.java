// Stand-in for the sniper EventProxy: base of the generated $$EventBinder classes.
package com.yy.android.sniper.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class EventProxy<T> implements EventBinder<T> {
    /** True while bound; the generated consumers drop events while it is false. */
    protected final AtomicBoolean invoke = new AtomicBoolean(false);
    protected T target;
    protected final List<Disposable> mSniperDisposableList = new CopyOnWriteArrayList<>();
    /** Subscribed to the project (default) bus; forwards to projectEventConsume. */
    protected final Consumer<Object> mProjectConsumer = new Consumer<Object>() {
        @Override
        public void accept(Object event) {
            projectEventConsume(event);
        }
    };
    /** Subscribed to a plug-in bus; forwards to pluginEventConsume. */
    protected final Consumer<Object> mPluginConsumer = new Consumer<Object>() {
        @Override
        public void accept(Object event) {
            pluginEventConsume(event);
        }
    };

    public void projectEventConsume(Object event) {
    }

    public void pluginEventConsume(Object event) {
    }

    @Override
    public abstract void bindEvent(T target);

    /** Disposes every subscription made by bindEvent and forgets the target. */
    @Override
    public void unBindEvent() {
        if (invoke.compareAndSet(true, false)) {
            for (Disposable d : mSniperDisposableList) {
                if (!d.isDisposed()) {
                    d.dispose();
                }
            }
            mSniperDisposableList.clear();
            target = null;
        }
    }
}
