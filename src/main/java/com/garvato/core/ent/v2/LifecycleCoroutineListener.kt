/*
 * Lifecycle observer that cancels the given Job when the chosen event arrives. It only reacts to
 * ON_PAUSE, ON_STOP and ON_DESTROY, so any other cancelEvent never cancels.
 */
package com.garvato.core.ent.v2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlinx.coroutines.Job

/**
 * 监听Lifecycle的Listener，到达指定生命周期时，会同时取消协程
 */
class LifecycleCoroutineListener(
    private val job: Job,
    // 可以自己选择使用那个生命周期触发取消动作，默认是OnDestroy生命周期
    private val cancelEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        handleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        handleEvent(Lifecycle.Event.ON_STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        handleEvent(Lifecycle.Event.ON_DESTROY)
    }

    private fun handleEvent(e: Lifecycle.Event) {
        // The isCancelled check skips jobs that are already cancelled.
        if (e == cancelEvent && !job.isCancelled) {
            job.cancel()
        }
    }
}
