/*
 * Holds the state of one request as it passes through an ent core. The packet, retry policy and
 * protocol object are fixed at construction. The send and receive times, the reply sink (a
 * Flowable emitter or a coroutine continuation), the expected response classes and an event
 * listener are set afterwards by whoever drives the request. The two time fields are volatile, so
 * a value written on one thread is visible on another.
 */
package com.garvato.core.ent.v2;

import com.yy.booster.httz.interfaces.YYpEventListener;
import com.garvato.core.ent.EntRetryPolicy;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.protos.PMobcli;

import java.util.List;

import io.reactivex.FlowableEmitter;
import kotlinx.coroutines.CancellableContinuation;

/**
 * One pending request: its packet, policy, timing and where its reply goes.
 */
public class EntContextV2 {
    private final PMobcli.MobPacket mMobPacket;
    private final EntRetryPolicy mEntRetryPolicy;
    private final IEntProtocol mEntProtocol;
    /**
     * Both times stay at the default 0 until set, so a reading of 0 means the matching setter has
     * not run yet.
     */
    private volatile long mSendTime;
    private volatile long mReceiveTime;
    /**
     * Both reply sinks start null, and nothing here requires either one to be set.
     */
    private FlowableEmitter<IEntProtocol> mEmitter;
    private CancellableContinuation<IEntProtocol> mContinuation;
    private List<Class<? extends IEntProtocol>> mResponseClasses;
    private YYpEventListener mEventListener;

    public EntContextV2(ServiceApp serviceApp, PMobcli.MobPacket mobPacket, EntRetryPolicy entRetryPolicy,
                        IEntProtocol entProtocol) {
        mMobPacket = mobPacket;
        mEntRetryPolicy = entRetryPolicy;
        mEntProtocol = entProtocol;
    }

    public PMobcli.MobPacket getMobPacket() {
        return mMobPacket;
    }

    public EntRetryPolicy getEntRetryPolicy() {
        return mEntRetryPolicy;
    }

    public IEntProtocol getEntProtocol() {
        return mEntProtocol;
    }

    /**
     * Uses wall-clock milliseconds. If the receive time comes from the same clock, subtracting
     * gives the round trip: received at 1250 and sent at 1000 gives 250 ms.
     */
    public void markSendTime() {
        mSendTime = System.currentTimeMillis();
    }

    public long getSendTime() {
        return mSendTime;
    }

    public void setReceiveTime(long receiveTime) {
        mReceiveTime = receiveTime;
    }

    public long getReceiveTime() {
        return mReceiveTime;
    }

    public FlowableEmitter<IEntProtocol> getEmitter() {
        return mEmitter;
    }

    public void setEmitter(FlowableEmitter<IEntProtocol> emitter) {
        mEmitter = emitter;
    }

    public CancellableContinuation<IEntProtocol> getContinuation() {
        return mContinuation;
    }

    public void setContinuation(CancellableContinuation<IEntProtocol> continuation) {
        mContinuation = continuation;
    }

    public List<Class<? extends IEntProtocol>> getResponseClasses() {
        return mResponseClasses;
    }

    public void setResponseClasses(List<Class<? extends IEntProtocol>> responseClasses) {
        mResponseClasses = responseClasses;
    }

    public YYpEventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(YYpEventListener eventListener) {
        mEventListener = eventListener;
    }
}
