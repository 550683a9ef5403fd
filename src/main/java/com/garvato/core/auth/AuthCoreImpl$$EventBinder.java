/*
 * Routes three kinds of RxBus events to an AuthCoreImpl instance. bindEvent runs once: it stores
 * the target and subscribes the shared mProjectConsumer to each event class on the default RxBus.
 * Each incoming event then reaches projectEventConsume, which checks its class and calls the
 * matching handler on the target. A Throwable from a handler is passed to BusEventErrorHandler
 * with the handler's name, so it does not propagate back into the bus.
 */
package com.garvato.core.auth;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthDbClient_onQueryAllAccounts_EventArgs;
import com.yy.mobile.plugin.main.events.ILoginDayClient_onQueryLoginDay_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class AuthCoreImpl$$EventBinder extends EventProxy<AuthCoreImpl> {
    public void projectEventConsume(Object event) {
        // While the invoke flag is false, no target has been bound, so incoming events are
        // dropped.
        if(!invoke.get())
            return;
        // These checks are separate ifs, not else-ifs, so an event matching more than one type
        // would reach every matching handler.
        if(event instanceof IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs) {
            try {
                target.onBroadcastPhoneBindStateToBind((IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs)event);
            } catch (Throwable e){
                BusEventErrorHandler.handleThrow(target, "onBroadcastPhoneBindStateToBind", event, e);
            }
        }
        if(event instanceof IAuthDbClient_onQueryAllAccounts_EventArgs) {
            try {
                target.onQueryAllAccounts((IAuthDbClient_onQueryAllAccounts_EventArgs)event);
            } catch (Throwable e){
                BusEventErrorHandler.handleThrow(target, "onQueryAllAccounts", event, e);
            }
        }
        if(event instanceof ILoginDayClient_onQueryLoginDay_EventArgs) {
            try {
                target.onQueryLoginDay((ILoginDayClient_onQueryLoginDay_EventArgs)event);
            } catch (Throwable e){
                BusEventErrorHandler.handleThrow(target, "onQueryLoginDay", event, e);
            }
        }
    }

    @Override
    public void bindEvent(AuthCoreImpl t) {
        // compareAndSet lets only the first call bind, even if calls race. A later call with a
        // different AuthCoreImpl changes nothing.
        if (invoke.compareAndSet(false,true)) {
            target = t;
            // Every subscription is added to mSniperDisposableList, so all three are held
            // together.
            mSniperDisposableList
                    .add(RxBus.getDefault()
                            .register(IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs.class,true,true)
                            .subscribe(mProjectConsumer));
            mSniperDisposableList
                    .add(RxBus.getDefault()
                            .register(IAuthDbClient_onQueryAllAccounts_EventArgs.class,true,true)
                            .subscribe(mProjectConsumer));
            mSniperDisposableList
                    .add(RxBus.getDefault()
                            .register(ILoginDayClient_onQueryLoginDay_EventArgs.class,true,true)
                            .subscribe(mProjectConsumer));
        }

    }

}
