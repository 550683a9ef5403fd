/*
 * Routes connectivity-change events from RxBus to SensitiveWordsCoreImpl.onConnectivityChange
 * while bound. Any exception the handler throws goes to BusEventErrorHandler together with the
 * handler name.
 */
package com.yy.mobile.plugin.ycloud;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IConnectivityClient_onConnectivityChange_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class SensitiveWordsCoreImpl$$EventBinder extends EventProxy<SensitiveWordsCoreImpl> {

    @Override
    public void projectEventConsume(Object o) {
        // Events that arrive while invoke is false are dropped.
        if (invoke.get() && o instanceof IConnectivityClient_onConnectivityChange_EventArgs){
            try{
                target.onConnectivityChange((IConnectivityClient_onConnectivityChange_EventArgs)o);
            }catch (Throwable e){
                BusEventErrorHandler.handleThrow(target,"onConnectivityChange",o,e);
            }
        }
    }
    @Override
    public void bindEvent(SensitiveWordsCoreImpl target) {
        // The compareAndSet means repeated bindEvent calls register only one subscription until
        // invoke is false again.
        if (invoke.compareAndSet(false, true)){
            this.target = target;
            mSniperDisposableList.add(RxBus.getDefault().register(IConnectivityClient_onConnectivityChange_EventArgs.class,true).subscribe(mProjectConsumer));
        }
    }

}
