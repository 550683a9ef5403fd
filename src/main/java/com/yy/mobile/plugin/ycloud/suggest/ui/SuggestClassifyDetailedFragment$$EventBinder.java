/*
 * Routes bus events to a SuggestClassifyDetailedFragment. bindEvent stores the fragment as target
 * and subscribes the shared consumer to ISuggestClient_onSendFeedback_EventArgs.
 * projectEventConsume then passes each matching event to onSendFeedback while the invoke flag is
 * set, and hands any throw to BusEventErrorHandler.
 */
package com.yy.mobile.plugin.ycloud.suggest.ui;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.ISuggestClient_onSendFeedback_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

/**
 * <p/>  事件绑定具体实现者
 */


public class SuggestClassifyDetailedFragment$$EventBinder extends EventProxy<SuggestClassifyDetailedFragment> {

    @Override
    public void projectEventConsume(Object event) {
        if (invoke.get()) {
            if (event instanceof ISuggestClient_onSendFeedback_EventArgs) {
                try {
                    target.onSendFeedback((ISuggestClient_onSendFeedback_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onSendFeedback", event, e);
                }
                return;
            }
        }
    }

    @Override
    public void bindEvent(SuggestClassifyDetailedFragment owner) {
        // compareAndSet lets a bind go through only while the flag is false, so a second bind adds
        // no duplicate subscription.
        if (invoke.compareAndSet(false, true)) {
            target = owner;
            mSniperDisposableList.add(RxBus.getDefault().register(ISuggestClient_onSendFeedback_EventArgs.class, true).subscribe(mProjectConsumer));
        }
    }
}
