/*
 * Declares the request operations of one service app's ent core in four styles. These are a plain
 * send, Flowable streams, suspend functions that return a Response, and sendAsCoroutineAsync forms
 * that deliver to callbacks and hand back a Deferred. Broadcast registration, incoming service
 * data and protocol lookup cover the receiving side. Cancel and release end requests and the core.
 */
package com.garvato.core.ent.v2

import androidx.lifecycle.Lifecycle
import com.yy.mobile.RxBus
import com.yy.mobile.yyprotocol.core.Uint16
import com.garvato.core.ent.EntRetryPolicy
import com.garvato.core.ent.Response
import com.garvato.core.ent.protos.IEntProtocol
import io.reactivex.Flowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlin.coroutines.CoroutineContext

/**
 * The ent core of one service app.
 */
interface IEntCoreV2 {
    fun send(entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): String?

    fun <T : IEntProtocol> sendAsFlowable(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Flowable<T>

    /**
     * Accepts several response classes, and the stream's element type is IEntProtocol, so
     * subscribers tell the reply types apart themselves.
     */
    fun sendAsFlowable(rspClasses: List<@JvmSuppressWildcards Class<out IEntProtocol>>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Flowable<IEntProtocol>

    fun getPtsExtendHeader(anchorUid: Long): Map<Uint16, String>?

    fun getEntBus(): RxBus

    fun <T : IEntProtocol> registerBroadcast(cls: Class<T>): Flowable<T>

    fun cancel(context: String)

    fun release()

    fun isProtocolRegistered(data: ByteArray): Boolean

    fun onSvcDataNotify(svcType: Int, data: ByteArray)

    fun removePtsProtocol(uid: Long, max: Int, min: Int)

    /**
     * The shortest overload leaves the retry policy and extra header to the implementation.
     */
    suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol): Response<T>?

    suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy): Response<T>?

    suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Response<T>?

    suspend fun <T : IEntProtocol> sendAsCoroutine(rspClasses: List<@JvmSuppressWildcards Class<out IEntProtocol>>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Response<T>?

    fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, callback: CoroutinesCallback<T>): Deferred<Unit>

    /**
     * The CoroutinesCallback supplies the scope, context and error handler used when the result is
     * delivered.
     */
    fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?, callback: CoroutinesCallback<T>): Deferred<Unit>

    /**
     * Unlike the CoroutinesCallback overloads, this returns a nullable Deferred, so callers must
     * handle null.
     */
    fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?, scope: CoroutineScope, context: CoroutineContext, s: (T) -> Unit, e: ((Exception) -> Unit)?): Deferred<Unit>?

    fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, lifecycle: Lifecycle?, s: (T) -> Void?, e: ((Exception) -> Void?)?): Deferred<Unit>?
}
