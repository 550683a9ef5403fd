/*
 * Routes bus events to a FakeLoginFragment. bindEvent stores the target and subscribes
 * mProjectConsumer to three RxBus event types. It keeps each subscription in
 * mSniperDisposableList. projectEventConsume checks the event type and calls the matching handler
 * on the target. Any Throwable from a handler is passed to BusEventErrorHandler instead of
 * reaching the subscription.
 */
package com.yy.mobile.plugin.ycloud.login

import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginStateChange_EventArgs
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

open class `FakeLoginFragment$$EventBinder` : EventProxy<FakeLoginFragment>() {

    override fun projectEventConsume(event: Any?) {
        // Every event is ignored while invoke is false.
        if (invoke.get()) {
            // Each type is checked separately, and one event is dispatched to every handler whose
            // type it matches.
            if (event is IAuthClient_onLoginSucceed_EventArgs) {
                try {
                    target.onLoginSucceed(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onLoginSucceed", event, e)
                }
            }
            if (event is IAuthClient_onLoginStateChange_EventArgs) {
                try {
                    target.onLoginStateChange(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onLoginStateChange", event, e)
                }
            }
            if (event is IAuthClient_onKickOff_EventArgs) {
                try {
                    target.onKickOff(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onKickOff", event, e)
                }
            }
        }
    }

    override fun bindEvent(target: FakeLoginFragment) {
        // compareAndSet makes a second bind a no-op while invoke is true; the target from the
        // first bind is kept.
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            // Every registration feeds the same consumer, so all three event types go through
            // projectEventConsume.
            mSniperDisposableList.add(
                RxBus.getDefault().register(IAuthClient_onLoginSucceed_EventArgs::class.java, true)
                    .subscribe(mProjectConsumer)
            )
            mSniperDisposableList.add(
                RxBus.getDefault().register(IAuthClient_onLoginStateChange_EventArgs::class.java, true)
                    .subscribe(mProjectConsumer)
            )
            mSniperDisposableList.add(
                RxBus.getDefault().register(IAuthClient_onKickOff_EventArgs::class.java, true)
                    .subscribe(mProjectConsumer)
            )
        }
    }
}
