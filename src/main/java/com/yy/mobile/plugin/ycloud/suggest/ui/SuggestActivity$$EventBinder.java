/*
 * Routes RxBus send-feedback events to SuggestActivity.onSendFeedback. Events arrive only while
 * the inherited invoke flag is set, and any throwable from the handler goes to
 * BusEventErrorHandler instead of back into the bus.
 */
package com.yy.mobile.plugin.ycloud.suggest.ui;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.ISuggestClient_onSendFeedback_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class SuggestActivity$$EventBinder extends EventProxy<SuggestActivity> {


  public void projectEventConsume(Object _BusEventSniperError) {
    if(invoke.get()) {
      if(_BusEventSniperError instanceof ISuggestClient_onSendFeedback_EventArgs) {
        try{
           ((SuggestActivity)target).onSendFeedback((ISuggestClient_onSendFeedback_EventArgs)_BusEventSniperError);
        }catch (Throwable th){
           BusEventErrorHandler.handleThrow(target,"onSendFeedback",_BusEventSniperError,th);
        }
      }
    }
  }

  @Override
  public void bindEvent(SuggestActivity target) {
    // compareAndSet lets only the first bind on this binder store the target and subscribe, so
    // repeated bindEvent calls do not register twice.
    if(invoke.compareAndSet(false,true)) {
      this.target = target;
      mSniperDisposableList.add(RxBus.getDefault().register(com.yy.mobile.plugin.main.events.ISuggestClient_onSendFeedback_EventArgs.class,true).subscribe(mProjectConsumer));
    }
  }
}
