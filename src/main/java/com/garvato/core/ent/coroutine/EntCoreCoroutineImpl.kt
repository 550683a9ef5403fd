/*
 * Turns the callback-driven sendInternal of EntCoreV2Impl into coroutine calls. Each
 * sendAsCoroutine overload fills in defaults and ends in the list-based version, which suspends
 * until sendInternal resumes the continuation it was given. That version returns the outcome as a
 * Success or Failure value instead of throwing. The sendAsCoroutineAsync overloads wrap plain
 * lambdas into a CoroutinesCallback and launch the same suspension inside a Deferred. Cancelling
 * either form cancels the request through the context string that sendInternal returns.
 */
package com.garvato.core.ent.coroutine

import androidx.lifecycle.Lifecycle
import com.yy.mobile.yyprotocol.core.Uint16
import com.garvato.core.ent.EntNoRetryPolicy
import com.garvato.core.ent.EntRetryPolicy
import com.garvato.core.ent.Failure
import com.garvato.core.ent.Response
import com.garvato.core.ent.Success
import com.garvato.core.ent.protos.IEntProtocol
import com.garvato.core.ent.v2.CoroutinesCallback
import com.garvato.core.ent.v2.EntCoreV2Impl
import com.garvato.core.ent.v2.LifecycleCoroutineListener
import com.garvato.core.ent.v2.ServiceApp
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

class EntCoreCoroutineImpl(serviceApp: ServiceApp) : EntCoreV2Impl(serviceApp) {

    override suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol): Response<T>? {
        // The defaults are no retries and no extra header entries.
        return sendAsCoroutine(rspClass, entProtocol, EntNoRetryPolicy(), null)
    }

    override suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy): Response<T>? {
        return sendAsCoroutine(rspClass, entProtocol, entRetryPolicy, null)
    }

    override suspend fun <T : IEntProtocol> sendAsCoroutine(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Response<T>? {
        return sendAsCoroutine(listOf(rspClass), entProtocol, entRetryPolicy, headerExtend)

    }

    override suspend fun <T : IEntProtocol> sendAsCoroutine(rspClasses: List<Class<out IEntProtocol>>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?): Response<T>? {
        return try {
            // A null response fails the cast to T and is returned as Failure.
            Success(suspendCancellableCoroutine<IEntProtocol> {
                // sendInternal resumes this continuation with the decoded response or with an
                // error, and returns a nullable context string. The cancellation handler below
                // uses that string to cancel the request still in flight.
                val cxtString = sendInternal(rspClasses, entProtocol, entRetryPolicy, headerExtend, 3, null, it)
                it.invokeOnCancellation {
                    cxtString?.apply {
                        cancel(cxtString)
                    }
                }
            } as T)
        } catch (e: Exception) {
            // The catch takes any Exception raised on resumption, CancellationException included,
            // so the caller gets a Failure value rather than an exception.
            Failure(e)
        }
    }

    fun <T : IEntProtocol> registerBroadcastAsFlow(cls: Class<T>): Flow<T> {
        // asFlow comes from kotlinx.coroutines.reactive, so registerBroadcast yields a
        // reactive-streams Publisher. Each collection of the Flow subscribes to it.
        return registerBroadcast(cls).asFlow()
    }


    override fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, callback: CoroutinesCallback<T>): Deferred<Unit> {
        return sendAsCoroutineAsync(rspClass, entProtocol, EntNoRetryPolicy(), null, callback)
    }

    override fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?, callback: CoroutinesCallback<T>): Deferred<Unit> {
        // With no scope in the callback, the job runs in GlobalScope and is not tied to any
        // caller's lifetime.
        val scope: CoroutineScope = callback.scope ?: GlobalScope
        val job = scope.async {
            // The context is chosen in this order: the callback's own context, then
            // Dispatchers.Main if the async context is EmptyCoroutineContext, then the async
            // context itself.
            withContext(callback.context ?: if (coroutineContext == EmptyCoroutineContext) Dispatchers.Main else coroutineContext) {
                try {
                    val rsp = suspendCancellableCoroutine<IEntProtocol> {
                        val cxtString = sendInternal(listOf(rspClass), entProtocol, entRetryPolicy, headerExtend, 3, null, it)
                        it.invokeOnCancellation {
                            cxtString?.apply {
                                cancel(cxtString)
                            }
                        }
                    }
                    // The success block runs in the context chosen above, for example on Main when
                    // neither source gave a context.
                    callback.block(rsp as T)
                } catch (e: Exception) {
                    // With no error handler, the exception is dropped and the Deferred still
                    // completes with Unit.
                    callback.error?.invoke(e) ?: Unit
                }
            }
        }
        // The Deferred is passed to a lifecycle observer only when the callback holds a Lifecycle.
        callback.lifecycle?.addObserver(LifecycleCoroutineListener(job))
        return job
    }

    override fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, entRetryPolicy: EntRetryPolicy, headerExtend: Map<Uint16, String>?, scope: CoroutineScope, context: CoroutineContext, s: (T) -> Unit, e: ((Exception) -> Unit)?): Deferred<Unit>? {
        // A null e becomes a handler that does nothing.
        return sendAsCoroutineAsync(rspClass, entProtocol, entRetryPolicy, headerExtend, CoroutinesCallback(scope, context, { s(it) }, { e?.invoke(it) }))
    }

    override fun <T : IEntProtocol> sendAsCoroutineAsync(rspClass: Class<T>, entProtocol: IEntProtocol, lifecycle: Lifecycle?, s: (T) -> Void?, e: ((Exception) -> Void?)?): Deferred<Unit>? {
        // The Void? results of s and e are discarded. Routing through the three-argument overload
        // means no retries and no extra header entries.
        return sendAsCoroutineAsync(rspClass, entProtocol, CoroutinesCallback(lifecycle, { s(it) }, { e?.invoke(it) }))
    }
}
