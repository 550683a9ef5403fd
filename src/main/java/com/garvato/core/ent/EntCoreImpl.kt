/*
 * Sends protocol messages and routes incoming service data for the app, mostly by delegating to
 * the EntCoreV2 instance that EntCoreManagerV2 returns for MobileServers.sMobileSrv. The shorter
 * send overloads fill in EntNoRetryPolicy and a null header map, then forward to the fullest
 * overload, which makes the actual call on the core. Incoming data reaches onDateReceive once init
 * has registered the instance with ServiceProtocol. From there it is fanned out to every core, and
 * the plugin center's service type is also reposted on the default RxBus. Channel state callbacks
 * post a connect-change event and, once the state is ready, trigger a timestamp sync.
 */
package com.garvato.core.ent

import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.darts.DartsTransfer
import com.yy.mobile.RxBus
import com.yy.mobile.sdkwrapper.servicespi.OnDateReceiveListener
import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol
import com.yy.mobile.util.log.MLog
import com.yy.mobile.yyprotocol.core.Uint16
import com.garvato.core.BaseEnv
import com.garvato.core.MobileServers
import com.garvato.core.ent.event.IEntClient_onSvcConnectChange_EventArgs
import com.garvato.core.ent.event.ISvcDataClient_onSvcDataNotify_EventArgs
import com.garvato.core.ent.protos.IEntProtocol
import com.garvato.core.ent.v2.CoroutinesCallback
import com.garvato.core.ent.v2.EntCoreManagerV2
import com.garvato.core.time.ITimestampCore

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

import kotlin.coroutines.CoroutineContext

@DartsRegister(dependent = IEntCore::class)
class EntCoreImpl : DartsTransfer(), IEntCore, OnDateReceiveListener {
    /**
     * Holds the EntCoreManagerV2 object itself, so every instance of this class works against the
     * same manager and the same set of cores.
     */
    private val mEntManager: EntCoreManagerV2 = EntCoreManagerV2

    override fun send(entProtocol: IEntProtocol): String? {
        // Starts the default chain: EntNoRetryPolicy here, then a null header map in the next
        // overload, and finally the lookup of the core for sMobileSrv.
        return send(entProtocol, EntNoRetryPolicy())
    }

    override fun <T : IEntProtocol> sendAsFlowable(rspClass: Class<T>, entProtocol: IEntProtocol): Flowable<T> {
        return sendAsFlowable(rspClass, entProtocol, EntNoRetryPolicy())
    }

    override fun <T : IEntProtocol> sendAsSingle(rspClass: Class<T>, entProtocol: IEntProtocol): Single<T> {
        // firstOrError keeps only the first response and disposes the rest; a Flowable that
        // completes empty becomes an error with NoSuchElementException.
        return sendAsFlowable(rspClass, entProtocol).firstOrError()
    }

    override fun send(entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy): String? {
        return send(entProtocol, entRetryPolicy, null)
    }

    override fun <T : IEntProtocol> sendAsFlowable(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy): Flowable<T> {
        return sendAsFlowable(rspClass, entProtocol, entRetryPolicy, null)
    }

    override fun <T : IEntProtocol> sendAsSingle(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy): Single<T> {
        return sendAsFlowable(rspClass, entProtocol, entRetryPolicy).firstOrError()
    }

    override fun send(entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): String? {
        // The !! makes a missing core for sMobileSrv throw NullPointerException, the same outcome
        // as the explicit throws in the sibling methods.
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)!!.send(entProtocol, entRetryPolicy, headerExtend)
    }

    override fun <T : IEntProtocol> sendAsFlowable(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Flowable<T> {
        // The elvis throw makes the failure happen at call time instead of returning a stream.
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsFlowable(rspClass, entProtocol, entRetryPolicy, headerExtend) ?: throw NullPointerException()
    }

    override fun sendAsFlowable(rspClasses: List<Class<out IEntProtocol>>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Flowable<IEntProtocol> {
        // Items can be any of the listed response classes and are typed only as IEntProtocol, so
        // callers have to check the concrete type of each one.
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsFlowable(rspClasses, entProtocol, entRetryPolicy, headerExtend) ?: throw NullPointerException()
    }

    override fun <T : IEntProtocol, R> sendAsFlowable(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?, mapper: Function<T, R>): Flowable<R> {
        // The mapper runs on each response emitted by the typed Flowable, and its errors propagate
        // downstream as Rx errors.
        return sendAsFlowable(rspClass, entProtocol, entRetryPolicy, headerExtend).map(mapper);
    }

    fun getPtsExtendHeader(anchorUid: Long): Map<Uint16, String>? {
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)!!.getPtsExtendHeader(anchorUid)
    }

    fun getEntBus(): RxBus {
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.getEntBus() ?: throw NullPointerException()
    }

    override fun <T : IEntProtocol> registerBroadcast(cls: Class<T>): Flowable<T> {
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.registerBroadcast(cls) ?: throw NullPointerException()
    }

    override fun getSvcConnectState(): IEntClient.SvcConnectState {
        // Connection state comes from the manager rather than from a single core.
        return mEntManager.getSvcConnectState()
    }

    override fun cancel(context: String) {
        // Cancellation goes to every core, not just the one for sMobileSrv, so one context string
        // cancels matching requests everywhere.
        for (v2 in mEntManager.getAllEntCoreV2()) {
            v2.cancel(context)
        }
    }

    fun isProtocolRegistered(data: ByteArray): Boolean {
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.isProtocolRegistered(data) ?: throw NullPointerException()
    }

    override fun removePtsProtocol(anchorId: Long, max: Int, min: Int) {
        // Throws NullPointerException when the lookup or the call yields null.
        mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.removePtsProtocol(anchorId, max, min) ?: throw NullPointerException()
    }

    @WorkerThread
    override fun onDateReceive(svcType: Int, data: ByteArray) {
        // Data with a negative service type is dropped before any core or bus sees it.
        if (svcType >= 0) {
            // Each core receives every payload, and this loop does no filtering by service type.
            for (v2 in mEntManager.getAllEntCoreV2()) {
                v2.onSvcDataNotify(svcType, data)
            }
            // Payloads are reposted only for the plugin center type. For example, in the test
            // environment svcType 60144 is posted and 10524 is not; outside it, the reverse holds.
            if (svcType == getAppIdForPluginCenter()) {
                RxBus.getDefault().post(ISvcDataClient_onSvcDataNotify_EventArgs(svcType, data))
            }
        }
    }

    // The plugin center uses a different service type in the test environment.
    private fun getAppIdForPluginCenter(): Int {
        return if (BaseEnv.instance().shouldUseTestEnv()) 60144 else 10524
    }

    @WorkerThread
    override fun onChannelState(state: Int) {
        // The state posted below is read from the manager instead of being taken from the
        // callback's integer.
        val newState = mEntManager.getSvcConnectState()
        if (newState == IEntClient.SvcConnectState.STATE_READY) {
            // getDartsNullable skips the sync when no ITimestampCore is registered, and the sync
            // runs only on STATE_READY.
            DartsApi.getDartsNullable(ITimestampCore::class.java)?.synchronize()
        }
        // Posted on every channel callback, even when the state has not changed, so subscribers
        // may see repeated values.
        RxBus.getDefault()
            .post(IEntClient_onSvcConnectChange_EventArgs(newState))
    }

    @WorkerThread
    override fun onServiceApIp(ip: String) {
        MLog.info(TAG, "onServiceApIp,ip=%s", ip)
    }

    suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol): Response<T> {
        // All sendAsCoroutine overloads throw NullPointerException when no core exists for
        // sMobileSrv instead of returning a failed Response.
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsCoroutine(rspClass, entProtocol) ?: throw NullPointerException()
    }

    suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy): Response<T> {
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsCoroutine(rspClass, entProtocol, entRetryPolicy) ?: throw NullPointerException()
    }

    suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Response<T> {
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsCoroutine(rspClass, entProtocol, entRetryPolicy, headerExtend) ?: throw NullPointerException()
    }

    suspend fun <T : IEntProtocol> sendAsCoroutine(rspClasses: List<Class<out IEntProtocol>>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Response<T> {
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsCoroutine(rspClasses, entProtocol, entRetryPolicy, headerExtend) ?: throw NullPointerException()
    }

    fun <T : IEntProtocol> registerBroadcastAsFlow(cls: Class<T>): Flow<T> {
        // asFlow turns the broadcast Flowable into a cold Flow; each collection subscribes anew
        // and cancelling the collector disposes the subscription.
        return registerBroadcast(cls).asFlow();
    }

    companion object {
        private const val TAG = "EntCoreImpl"
    }

    init {
        MLog.info(TAG, "init")
        // Registering in init means an instance starts receiving onDateReceive calls as soon as it
        // is constructed.
        ServiceProtocol.Factory.get().addOnDataReceiveListener(this)
    }

    fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?, scope: CoroutineScope, context: CoroutineContext, s: (T) -> Unit, e: ((t: Exception) -> Unit)?): Deferred<Unit?>? {
        // Unlike the suspend variants, the sendAsCoroutineAsync overloads return null when no core
        // is found, and in that case neither callback is invoked.
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsCoroutineAsync(rspClass, entProtocol, entRetryPolicy, headerExtend, scope, context, s, e)
    }

    fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, lifecycle: Lifecycle?, s: (T) -> Void?, e: ((t: Exception) -> Void?)?): Deferred<Unit?>? {
        // The lifecycle and callbacks are passed straight to the core; how the lifecycle bounds
        // the request is decided there.
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsCoroutineAsync(rspClass, entProtocol, lifecycle, s, e)
    }

    fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, callback: CoroutinesCallback<T>): Deferred<Unit?>? {
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsCoroutineAsync(rspClass, entProtocol, callback)
    }

    fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?, callback: CoroutinesCallback<T>): Deferred<Unit?>? {
        // Takes the retry policy and header map explicitly, while the callback overload before it
        // leaves both to the core.
        return mEntManager.getEntCoreV2ByApp(MobileServers.sMobileSrv)?.sendAsCoroutineAsync(rspClass, entProtocol, entRetryPolicy, headerExtend, callback)
    }
}
