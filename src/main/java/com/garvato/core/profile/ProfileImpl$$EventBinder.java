package com.garvato.core.profile;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

/**
 * auto generated file by Sniper,  DO NOT EDIT IT!!
 */
public class ProfileImpl$$EventBinder extends EventProxy<ProfileImpl> {
    public void projectEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof IAuthClient_onLogout_EventArgs) {
                try {
                    target.onLogout((IAuthClient_onLogout_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onLogout", event, throwable);
                }
            }
            if (event instanceof IAuthClient_onKickOff_EventArgs) {
                try {
                    target.onKickOff((IAuthClient_onKickOff_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onKickOff", event, throwable);
                }
            }
        }
    }

    public void bindEvent(ProfileImpl eventTarget) {
        if (invoke.compareAndSet(false, true)) {
            target = eventTarget;
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLogout_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onKickOff_EventArgs.class, true).subscribe(mProjectConsumer));
        }
    }
}
