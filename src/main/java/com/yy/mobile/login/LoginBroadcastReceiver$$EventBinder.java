/*
 * Routes bus events to the matching handler methods of a LoginBroadcastReceiver target. bindEvent
 * stores the target and subscribes seven event types on the default RxBus and two verification
 * dialog types on the "plugin_ycloud" plugin bus, keeping every subscription in
 * mSniperDisposableList. Default-bus subscriptions use mProjectConsumer and plugin-bus ones use
 * mPluginConsumer. The two consume methods test an incoming event against each handled class and
 * call the target method that takes that type, but only while the invoke flag is set. A handler
 * failure is caught and passed to BusEventErrorHandler instead of propagating.
 */
package com.yy.mobile.login;

import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.login.event.IVerificationClient_dismissDialog_EventArgs;
import com.yy.mobile.login.event.IVerificationClient_showVerityDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onDynamicTokenErr_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onDynamicToken_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginFail_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onRefreshPicCode_EventArgs;
import com.yy.mobile.plugin.main.events.ICameraClient_alertCameraUploadMsg_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class LoginBroadcastReceiver$$EventBinder extends EventProxy<LoginBroadcastReceiver> {
    /**
     * Each type test is a separate if, not else-if, so an event matching several handled classes
     * would reach every matching handler, in this order.
     */
    @Override
    public void projectEventConsume(Object event) {
        // Dispatch happens only while invoke is true, and bindEvent is what sets it, so events
        // delivered before binding are ignored.
        if (invoke.get()) {
            if (event instanceof ICameraClient_alertCameraUploadMsg_EventArgs) {
                try {
                    target.alertCameraUploadMsg((ICameraClient_alertCameraUploadMsg_EventArgs) event);
                } catch (Throwable e) {
                    // Failures are caught per handler and reported with the target, method name
                    // and event, so they neither reach the bus nor skip the remaining type checks.
                    BusEventErrorHandler.handleThrow(target, "alertCameraUploadMsg", event, e);
                }
            }
            if (event instanceof IAuthClient_onKickOff_EventArgs) {
                try {
                    target.onKickOff((IAuthClient_onKickOff_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onKickOff", event, e);
                }
            }
            if (event instanceof IAuthClient_onLoginSucceed_EventArgs) {
                try {
                    target.onLoginSuccess((IAuthClient_onLoginSucceed_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onLoginSuccess", event, e);
                }
            }
            if (event instanceof IAuthClient_onLoginFail_EventArgs) {
                try {
                    target.onLoginFail((IAuthClient_onLoginFail_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onLoginFail", event, e);
                }
            }
            if (event instanceof IAuthClient_onDynamicToken_EventArgs) {
                try {
                    target.onDynamicToken((IAuthClient_onDynamicToken_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onDynamicToken", event, e);
                }
            }
            if (event instanceof IAuthClient_onDynamicTokenErr_EventArgs) {
                try {
                    target.onDynamicTokenErr((IAuthClient_onDynamicTokenErr_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onDynamicTokenErr", event, e);
                }
            }
            if (event instanceof IAuthClient_onRefreshPicCode_EventArgs) {
                try {
                    target.onRefreshPicCode((IAuthClient_onRefreshPicCode_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onRefreshPicCode", event, e);
                }
            }
        }
    }

    @Override
    public void pluginEventConsume(Object event) {
        // Uses the same guard and per-handler error capture as projectEventConsume, here for the
        // two verification dialog events.
        if (invoke.get()) {
            if (event instanceof IVerificationClient_showVerityDialog_EventArgs) {
                try {
                    target.showVerityDialog((IVerificationClient_showVerityDialog_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "showVerityDialog", event, e);
                }
            }
            if (event instanceof IVerificationClient_dismissDialog_EventArgs) {
                try {
                    target.dismissDialog((IVerificationClient_dismissDialog_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "dismissDialog", event, e);
                }
            }
        }
    }

    @Override
    public void bindEvent(LoginBroadcastReceiver rxBusElementTarget) {
        // compareAndSet lets only a call made while invoke is false bind; calling bindEvent again
        // while bound keeps the existing target and adds no duplicate subscriptions.
        if (invoke.compareAndSet(false, true)) {
            target = rxBusElementTarget;
            // The disposable for each subscription is kept in mSniperDisposableList, and all seven
            // default-bus types share mProjectConsumer.
            mSniperDisposableList.add(RxBus.getDefault().register(ICameraClient_alertCameraUploadMsg_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onKickOff_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLoginSucceed_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLoginFail_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onDynamicToken_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onDynamicTokenErr_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onRefreshPicCode_EventArgs.class, true).subscribe(mProjectConsumer));
            // If the plugin bus is absent or is not an RxBus, the two verification events are
            // never subscribed here, so their handlers never run through this binder. Each
            // condition looks the bus up again rather than caching it.
            if (EventApi.getPluginBus("plugin_ycloud") != null && EventApi.getPluginBus("plugin_ycloud") instanceof RxBus) {
                mSniperDisposableList.add(((RxBus) EventApi.getPluginBus("plugin_ycloud")).register(IVerificationClient_showVerityDialog_EventArgs.class, true).subscribe(mPluginConsumer));
            }
            if (EventApi.getPluginBus("plugin_ycloud") != null && EventApi.getPluginBus("plugin_ycloud") instanceof RxBus) {
                mSniperDisposableList.add(((RxBus) EventApi.getPluginBus("plugin_ycloud")).register(IVerificationClient_dismissDialog_EventArgs.class, true).subscribe(mPluginConsumer));
            }
        }
    }
}
