/*
 * Connects a UserCoreImpl to the "plugin_ycloud" event bus. bindEvent subscribes the shared plugin
 * consumer to the two user-database query result types. pluginEventConsume then routes each event
 * by its runtime type to the matching handler on the bound target.
 */
package com.garvato.core.user;

import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.sniper.BusEventErrorHandler;
import com.garvato.core.event.IUserDbClient_onQueryBasicUserInfo_EventArgs;
import com.garvato.core.event.IUserDbClient_onQueryDetailUserInfo_EventArgs;

public class UserCoreImpl$$EventBinder extends EventProxy<UserCoreImpl> {
    /**
     * Does nothing until bound. Each handler call is wrapped, so a throwing handler is passed to
     * BusEventErrorHandler with its method name instead of propagating, and the second type check
     * still runs.
     */
    public void pluginEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof IUserDbClient_onQueryBasicUserInfo_EventArgs) {
                try {
                    target.onQueryBasicUserInfo((IUserDbClient_onQueryBasicUserInfo_EventArgs)event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onQueryBasicUserInfo", event, e);
                }
            }
            if (event instanceof IUserDbClient_onQueryDetailUserInfo_EventArgs) {
                try {
                    target.onQueryDetailUserInfo((IUserDbClient_onQueryDetailUserInfo_EventArgs)event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onQueryDetailUserInfo", event, e);
                }
            }
        }
    }
    @Override
    public void bindEvent(UserCoreImpl target) {
        // The compare-and-set means that only the first bind while unbound takes effect, so
        // repeated calls register no duplicate subscriptions. If the bus is missing or is not an
        // RxBus, nothing is subscribed, but the binder still counts as bound.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            if (EventApi.getPluginBus("plugin_ycloud") != null && EventApi.getPluginBus("plugin_ycloud") instanceof RxBus) {
                mSniperDisposableList.add(((RxBus)EventApi.getPluginBus("plugin_ycloud")).register(IUserDbClient_onQueryBasicUserInfo_EventArgs.class, true).subscribe(mPluginConsumer));
            }
            if (EventApi.getPluginBus("plugin_ycloud") != null && EventApi.getPluginBus("plugin_ycloud") instanceof RxBus) {
                mSniperDisposableList.add(((RxBus)EventApi.getPluginBus("plugin_ycloud")).register(IUserDbClient_onQueryDetailUserInfo_EventArgs.class, true).subscribe(mPluginConsumer));
            }
        }
    }
}
