/*
 * Feeds the base synchronizer from media events on RxBus and uses a millisecond monotonic clock as
 * its time source. Attaching subscribes to two buses: PTS events are stored per anchor, and
 * play-delay events become delay info that releases expired queued messages. Detaching disposes
 * the subscription.
 */
package com.garvato.core.ent.vsync

import com.yy.mobile.RxBus
import com.yy.mobile.sdkwrapper.yylive.media.event.VideoPlayDelayInfoEventArgs
import com.yy.mobile.util.log.MLog
import com.garvato.core.media.event.VideoPtsEventArgs
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

class VideoPlaySynchronizer : Synchronizer() {
    private var disposable : Disposable? = null
    private val ptsDelayInfoMap = ConcurrentHashMap<Long, Long>()

    override fun attach() {
        MLog.info(TAG, "Attach to RxBus")
        // The subscription is made before the base class sets its attached flag.
        doAttach()
        super.attach()
    }

    override fun detach() {
        MLog.info(TAG, "Detach from RxBus")
        disposable?.let {
            if (!it.isDisposed) {
                disposable?.dispose()
            }
        }
        super.detach()
    }

    override fun onGetTime(info: VideoDelayInfo, delay: Long): Long {
        // The delay argument only switches the stored base delay on; its own size is not added.
        // For example, with info.delay 300 and a clock of 1000 ms, the result is 1000 for delay 0
        // and 1300 for any positive delay.
        val baseDelay = if (delay > 0) info.delay else 0L
        return System.nanoTime() / 1000000 + baseDelay
    }

    private fun doAttach() {
        disposable = registerDelayEvent()
    }

    override fun getInitialVideoDelayInfo(anchorUid: Long): VideoDelayInfo? {
        // Wraps the anchor's last PTS as the delay value. The result is null until a PTS event
        // arrives.
        return ptsDelayInfoMap[anchorUid]?.let {
            VideoDelayInfo(anchorUid, it)
        }
    }

    override fun onClearAllVideoDelayInfo() {
        super.onClearAllVideoDelayInfo()
        ptsDelayInfoMap.clear()
    }

    @Suppress("Unchecked")
    private fun registerDelayEvent(): Disposable {
        val mainBus = RxBus.getDefault()
        val liveBus = RxBus.create(128, LIVE_BUS_NAME)
        // PTS events come from the default bus and play-delay events from a named live bus created
        // with capacity 128. Handling runs on the computation scheduler.
        return Observable.merge(mainBus.register(VideoPtsEventArgs::class.java), liveBus.register(VideoPlayDelayInfoEventArgs::class.java))
                .observeOn(Schedulers.computation())
                .subscribe({
                    if (it is VideoPtsEventArgs) {
                        ptsDelayInfoMap[it.anchorUid] = it.pts
                    } else if (it is VideoPlayDelayInfoEventArgs) {
                        // Updating delay info also releases this anchor's expired queued messages.
                        updateVideoDelayInfo(VideoDelayInfo(it.uid, it.playDelay))
                    }
                }, {
                    MLog.error(TAG, "Receive video play delay info error", it)
                    // An error ends the stream, so it re-subscribes and replaces the stored
                    // disposable.
                    doAttach()
                })
    }

    companion object {

        private const val TAG = "VideoPlaySynchronizer"

        private const val LIVE_BUS_NAME = "Live"
    }
}
