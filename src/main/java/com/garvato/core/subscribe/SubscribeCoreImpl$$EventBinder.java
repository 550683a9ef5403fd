/*
 * Routes logout and kick-off events from the RxBus to a SubscribeCoreImpl host. bindEvent stores
 * the host and subscribes the shared project consumer to both event types. projectEventConsume
 * then dispatches each event by its type to the matching handler, and passes any throwable from
 * that handler to BusEventErrorHandler.
 */
package com.garvato.core.subscribe;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class SubscribeCoreImpl$$EventBinder extends EventProxy<SubscribeCoreImpl> {
    public void projectEventConsume(Object arg) {
        // While the invoke flag is false, which it is until bindEvent has run, every incoming
        // event is ignored.
        if (invoke.get()) {
            if (arg instanceof IAuthClient_onLogout_EventArgs) {
                try {
                    // A failure in one handler is caught here, so it does not break the bus
                    // subscription or stop later events from being delivered.
                    target.onLogout((IAuthClient_onLogout_EventArgs) arg);
                } catch (Throwable t) {
                    BusEventErrorHandler.handleThrow(target, "onLogout", arg, t);
                }
            }
            if (arg instanceof IAuthClient_onKickOff_EventArgs) {
                try {
                    target.onKickOff((IAuthClient_onKickOff_EventArgs) arg);
                } catch (Throwable t) {
                    BusEventErrorHandler.handleThrow(target, "onKickOff", arg, t);
                }
            }
        }
    }

    @Override
    public void bindEvent(SubscribeCoreImpl host) {
        // compareAndSet(false, true) lets only the first bind do the work; a second call while
        // invoke is still true registers no duplicate subscriptions.
        if (invoke.compareAndSet(false, true)) {
            this.target = host;
            // Both registrations feed the same consumer, which ends up in projectEventConsume;
            // each disposable is kept in the list so the subscription can be disposed later.
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLogout_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onKickOff_EventArgs.class, true).subscribe(mProjectConsumer));
        }
    }
}
