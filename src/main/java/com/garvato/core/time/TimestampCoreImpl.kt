/*
 * Estimates the server's current time on the device. synchronize asks the IEntCore service for a
 * timestamp and, when the reply arrives, stores it together with the elapsedRealtime reading at
 * that moment. getServerTimestamp adds the time elapsed since that snapshot to the stored server
 * value. Until a positive server value has arrived, it falls back to the device's wall clock.
 */
package com.garvato.core.time

import android.os.SystemClock

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.darts.DartsTransfer
import com.yy.mobile.util.RxUtils
import com.yy.mobile.util.log.MLog
import com.garvato.core.ent.IEntCore

import io.reactivex.functions.Consumer

@DartsRegister(dependent = ITimestampCore::class)
public class TimestampCoreImpl : DartsTransfer(), ITimestampCore {

    /**
     * Measured with elapsedRealtime, which is monotonic, so changes to the device clock do not
     * skew the estimate.
     */
    private var clientTimestampSnapshot: Long = 0
    private var lastServerTimestamp: Long = 0

    fun getServerTimestamp(): Long {
        return if (lastServerTimestamp > 0) {
            // For example, server 1,000,000 stored at snapshot 50,000, read at 53,000, gives
            // 1,003,000.
            lastServerTimestamp.plus(SystemClock.elapsedRealtime() - clientTimestampSnapshot)
        } else {
            System.currentTimeMillis()
        }
    }

    override fun synchronize() {
        // Does nothing when the core is absent, leaving any earlier sync in effect.
        DartsApi.getDartsNullable(IEntCore::class.java)?.let {
            it.sendAsFlowable(MobTimestampProtocol.MobTimestampResp::class.java, MobTimestampProtocol.MobTimestampReq()).subscribe(Consumer<MobTimestampProtocol.MobTimestampResp> {
                clientTimestampSnapshot = SystemClock.elapsedRealtime()
                lastServerTimestamp = it.ts.longValue()
                MLog.info(TAG, "Synchronize time success, client: %d, server: %d", clientTimestampSnapshot, lastServerTimestamp)
            }, RxUtils.errorConsumer(TAG))
        }
    }

    companion object {
        private const val TAG = "TimestampCoreImpl"
    }
}
