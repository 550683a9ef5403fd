// Stand-in for the host's click helpers (com.yy.mobile.ui.widget.extend.RxViewExt).
@file:JvmName("RxViewExt")

package com.yy.mobile.ui.widget.extend

import android.os.SystemClock
import android.view.View
import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

private const val TAG = "RxViewExt"
private const val CLICK_WINDOW_MS = 500L

/**
 * Runs the consumer on a click, ignoring further clicks within 500 ms; an error thrown by the
 * consumer is logged, not rethrown. A null view (findViewById found nothing) is ignored.
 */
fun View?.safelyClicks(consumer: Consumer<Any>) {
    val target = this ?: return
    var lastClick = 0L
    target.setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < CLICK_WINDOW_MS) {
            return@setOnClickListener
        }
        lastClick = now
        try {
            consumer.accept(view)
        } catch (e: Exception) {
            MLog.error(TAG, "click handler failed", e)
        }
    }
}
