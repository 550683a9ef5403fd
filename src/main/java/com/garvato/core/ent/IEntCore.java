/*
 * Declares the ent send API in several styles. send returns the request's appData at once.
 * sendAsFlowable and sendAsSingle return RxJava streams typed by the expected reply class, and
 * registerBroadcast streams incoming messages of one class. Overloads add an EntRetryPolicy and a
 * header map keyed by Uint16 tags, and the widest ones take a list of reply classes or a mapper
 * applied to the reply. Reply classes follow IEntProtocol's rule of a public no-arg constructor.
 */
package com.garvato.core.ent;

import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Sends ent messages over the service channel of MobileServers.sMobileSrv and hands back replies.
 */
public interface IEntCore {
    /** Returns the request's appData, or null when it was not sent now. */
    String send(IEntProtocol entProtocol);

    /**
     * Lets the caller choose the timeout and the resend count, for example EntNoRetryPolicy for a
     * single attempt.
     */
    String send(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy);

    /**
     * headerExtend has the same Uint16-to-string shape as MobHead.extend, the tagged map carried
     * in each packet head.
     */
    String send(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy, Map<Uint16, String> headerExtend);

    <T extends IEntProtocol> Flowable<T> sendAsFlowable(Class<T> rspClass, IEntProtocol entProtocol);

    <T extends IEntProtocol> Flowable<T> sendAsFlowable(Class<T> rspClass, IEntProtocol entProtocol,
                                                        EntRetryPolicy entRetryPolicy);

    <T extends IEntProtocol> Flowable<T> sendAsFlowable(Class<T> rspClass, IEntProtocol entProtocol,
                                                        EntRetryPolicy entRetryPolicy,
                                                        Map<Uint16, String> headerExtend);

    /**
     * Accepts several reply classes, so the stream's elements are typed only as IEntProtocol and
     * the concrete class must be checked.
     */
    Flowable<IEntProtocol> sendAsFlowable(List<Class<? extends IEntProtocol>> rspClasses,
                                          IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy,
                                          Map<Uint16, String> headerExtend);

    <T extends IEntProtocol, R> Flowable<R> sendAsFlowable(Class<T> rspClass, IEntProtocol entProtocol,
                                                           EntRetryPolicy entRetryPolicy,
                                                           Map<Uint16, String> headerExtend,
                                                           Function<T, R> mapper);

    <T extends IEntProtocol> Single<T> sendAsSingle(Class<T> rspClass, IEntProtocol entProtocol);

    <T extends IEntProtocol> Single<T> sendAsSingle(Class<T> rspClass, IEntProtocol entProtocol,
                                                    EntRetryPolicy entRetryPolicy);

    <T extends IEntProtocol> Flowable<T> registerBroadcast(Class<T> cls);

    /**
     * The value is an IEntClient.SvcConnectState, whose toSvcConnectState maps any out-of-range
     * code to STATE_ERROR.
     */
    IEntClient.SvcConnectState getSvcConnectState();

    void cancel(String context);

    void removePtsProtocol(long anchorId, int max, int min);
}
