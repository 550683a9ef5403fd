/*
 * Holds delayed protocol messages per anchor uid and releases them to expiredCallback once their
 * expiry time is reached. Each anchor gets a control block that stores the latest delay info, a
 * sequence counter and a FIFO queue. A subclass supplies the clock through onGetTime and feeds new
 * delay info through updateVideoDelayInfo. That call creates the block if needed and then fires
 * every expired message at the head of the queue. appendMessage stamps each message with its
 * expiry time and queues it, and isFutureMessage asks whether a given delay still lies ahead.
 */
package com.garvato.core.ent.vsync

import com.yy.mobile.util.log.MLog
import com.garvato.core.ent.protos.IEntProtocol
import com.garvato.core.ent.protos.PMobcli
import com.garvato.core.ent.v2.EntContextV2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

abstract class Synchronizer {
    /**
     * Keyed by anchor uid. A block exists only after updateVideoDelayInfo has run for that uid, so
     * appendMessage before then drops the message.
     */
    private val syncControlBlockMap = ConcurrentHashMap<Long, SyncControlBlock>()
    /**
     * Only isFutureMessage reads this flag; appending and firing ignore it.
     */
    private var isAttached = false
    //回调
    var expiredCallback: ((PMobcli.MobPacket, EntContextV2?, IEntProtocol) -> Unit)? = null

    open fun attach() {
        isAttached = true
    }

    open fun detach() {
        isAttached = false
    }

    protected abstract fun onGetTime(info: VideoDelayInfo, delay: Long = 0): Long

    fun getVideoDelayInfo(anchorUid: Long): VideoDelayInfo? {
        return syncControlBlockMap[anchorUid]?.delayInfo
    }

    open fun getInitialVideoDelayInfo(anchorUid: Long): VideoDelayInfo? {
        return getVideoDelayInfo(anchorUid)
    }

    fun clearAllVideoDelayInfo() {
        MLog.info(TAG, "Clear all video delay info: %s", this)
        syncControlBlockMap.clear()
        onClearAllVideoDelayInfo()
    }

    protected open fun onClearAllVideoDelayInfo() {

    }

    /**
     * Needs attachment, a positive uid and delay, and known delay info. It then compares the
     * subclass time without and with the delay and reports a future message when the delayed point
     * is later.
     */
    fun isFutureMessage(anchorUid: Long, delay: Long): Boolean {
        if (isAttached && anchorUid > 0 && delay > 0) {
            val delayInfo = getVideoDelayInfo(anchorUid)
            if (delayInfo != null) {
                val nowPoint = onGetTime(delayInfo)
                val expiryPoint = onGetTime(delayInfo, delay)
                if (nowPoint < expiryPoint) {
                    return true
                }
            }
        }
        return false
    }

    fun appendMessage(anchorUid: Long, packet: PMobcli.MobPacket, entContext: EntContextV2?, message: IEntProtocol, delay: Long) {
        syncControlBlockMap[anchorUid]?.let {
            // Post-increment, so the first message in a block gets sequence 0.
            val sequence = it.sequence++
            val expiredTime = onGetTime(it.delayInfo, delay)
            MLog.debug(TAG, "appendMessage, max.min=%d.%d, expired=%d, sequence=%d", message.maxType.toInt(), message.minType.toInt(), expiredTime - onGetTime(it.delayInfo), sequence)
            it.messageQueue.offer(MessageWrapper(sequence, packet, entContext, message, expiredTime))
        }
    }

    fun removeMessages(anchorUid: Long, maxType: Int, minType: Int) {
        syncControlBlockMap[anchorUid]?.let {
            it.messageQueue.removeAll {
                it.message.maxType.toInt() == maxType && it.message.minType.toInt() == minType
            }
        }
    }

    protected fun updateVideoDelayInfo(delayInfo: VideoDelayInfo) {
        // putIfAbsent returns null when it inserted the new block, so the map is read again to get
        // that stored instance. An existing block keeps its queue and sequence.
        val block = syncControlBlockMap.putIfAbsent(delayInfo.anchorUid, SyncControlBlock())
                ?: syncControlBlockMap[delayInfo.anchorUid]
        block?.delayInfo = delayInfo
        // Queued messages are released only here, when fresh delay info arrives, not on a timer.
        block?.fireExpired()
    }

    data class VideoDelayInfo(val anchorUid: Long, val delay: Long)

    private class MessageWrapper(val sequence: Int, val packet: PMobcli.MobPacket, val entContext: EntContextV2?, val message: IEntProtocol, val expiredTime: Long)

    private inner class SyncControlBlock {
        var delayInfo: VideoDelayInfo = VideoDelayInfo(0, 0)
        var sequence: Int = 0
        val messageQueue = LinkedBlockingQueue<MessageWrapper>()

        fun fireExpired(): Int {
            var count = 0
            var messageWrapper = messageQueue.peek()
            // Only the head is checked, so a later entry with an earlier expiry waits until every
            // entry ahead of it has expired.
            while (messageWrapper != null && messageWrapper.expiredTime <= onGetTime(delayInfo)) {
                // With no callback set, expired messages are still removed from the queue.
                expiredCallback?.apply {
                    MLog.debug(TAG, "Delay message fired, max.min=%d.%d, sequence=%d", messageWrapper!!.message.maxType.toInt(), messageWrapper!!.message.minType.toInt(), messageWrapper!!.sequence)
                    invoke(messageWrapper!!.packet, messageWrapper!!.entContext, messageWrapper!!.message)
                }
                messageQueue.poll()
                messageWrapper = messageQueue.peek()
                count++
            }
            return count
        }
    }

    companion object {
        private const val TAG = "Synchronizer"
    }


}
