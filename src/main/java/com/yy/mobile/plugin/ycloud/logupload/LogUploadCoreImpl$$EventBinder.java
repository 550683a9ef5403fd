/*
 * Routes bus events to the handlers of a LogUploadCoreImpl. bindEvent stores the host, subscribes
 * three project-bus event types to one consumer and, when the named plugin bus exists as an RxBus,
 * the upload-URL event to a second consumer. Each consumer first checks the bind flag, then
 * dispatches by event type. Any Throwable a handler throws goes to BusEventErrorHandler together
 * with the handler's name instead of escaping the consumer.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IConnectivityClient_onConnectivityChange_EventArgs;
import com.yy.mobile.plugin.ycloud.logupload.event.ILogUploadClient_onReceiveUpLoadUrl_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;
import com.garvato.core.ent.event.IEntClient_onSvcConnectChange_EventArgs;

public class LogUploadCoreImpl$$EventBinder extends EventProxy<LogUploadCoreImpl> {

    public void projectEventConsume(Object event) {
        // While the flag that bindEvent sets is false, incoming events are ignored and never reach
        // the target.
        if (invoke.get()) {
            // The type checks are separate ifs, not else-ifs, so the event is tested against every
            // type in turn.
            if (event instanceof IConnectivityClient_onConnectivityChange_EventArgs) {
                try {
                    target.onConnectivityChange((IConnectivityClient_onConnectivityChange_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onConnectivityChange", event, throwable);
                }
            }


            if (event instanceof IEntClient_onSvcConnectChange_EventArgs) {
                try {
                    target.onSvcConnectChange((IEntClient_onSvcConnectChange_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onSvcConnectChange", event, throwable);
                }
            }


            if (event instanceof IAuthClient_onLoginSucceed_EventArgs) {
                try {
                    target.onLoginSucceed((IAuthClient_onLoginSucceed_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onLoginSucceed", event, throwable);
                }
            }


        }
    }

    public void pluginEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof ILogUploadClient_onReceiveUpLoadUrl_EventArgs) {
                try {
                    target.onReceiveUpLoadUrl((ILogUploadClient_onReceiveUpLoadUrl_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onReceiveUpLoadUrl", event, throwable);
                }
            }

        }
    }

    @Override
    public void bindEvent(LogUploadCoreImpl host) {
        // compareAndSet lets only the first bind take effect; a second call neither replaces the
        // target nor subscribes again.
        if (invoke.compareAndSet(false, true)) {
            target = host;
            // Each subscription is added to the proxy's disposable list, so they are held together
            // with the plugin-bus subscription.
            mSniperDisposableList.add(RxBus.getDefault().register(IConnectivityClient_onConnectivityChange_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IEntClient_onSvcConnectChange_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLoginSucceed_EventArgs.class, true).subscribe(mProjectConsumer));
            // Without a plugin bus of this name that is an RxBus, onReceiveUpLoadUrl is never
            // subscribed, and no error is raised.
            if (EventApi.getPluginBus("plugin_ycloud") != null && EventApi.getPluginBus("plugin_ycloud") instanceof RxBus) {
                mSniperDisposableList.add((((RxBus) EventApi.getPluginBus("plugin_ycloud")).register(ILogUploadClient_onReceiveUpLoadUrl_EventArgs.class, true).subscribe(mPluginConsumer)));
            }

        }
    }

}
