/*
 * Routes bus events to a SuggestClassifyFragment. bindEvent subscribes once to feedback-classify
 * events on the default RxBus. projectEventConsume forwards each matching event to the fragment's
 * onFeedbackClassify and passes any Throwable to BusEventErrorHandler. The invoke flag gates both
 * methods, so events that arrive while it is false are dropped.
 */
package com.yy.mobile.plugin.ycloud.suggest.ui;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.ycloud.suggest.ISuggestClient_onFeedbackClassify_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

/**
 * 客户端Bus事件绑定器
 */
public class SuggestClassifyFragment$$EventBinder extends EventProxy<SuggestClassifyFragment> {

    @Override
    public void  projectEventConsume (Object event) {
        if(!invoke.get()) return;
        if (event instanceof ISuggestClient_onFeedbackClassify_EventArgs) {
            try{
                target.onFeedbackClassify((ISuggestClient_onFeedbackClassify_EventArgs)event);
            }catch(Throwable e){
                BusEventErrorHandler.handleThrow(target,"onFeedbackClassify",event,e);
            }
        }
    }

    @Override
    public void bindEvent(SuggestClassifyFragment t) {
        // compareAndSet lets only the first bind of a cycle register the subscription, so repeated
        // bindEvent calls never add duplicate subscribers.
        if (invoke.compareAndSet(false, true)){
            target = t;
            mSniperDisposableList.add(RxBus.getDefault().register(ISuggestClient_onFeedbackClassify_EventArgs.class, true).subscribe(mProjectConsumer));
        }
    }
}
