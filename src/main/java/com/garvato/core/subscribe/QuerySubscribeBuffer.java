/*
 * An RxJava operator that batches BookAnchorBatchReq items over a fixed window and sends them
 * merged per uid. Each onNext appends to requestList and, if no timer is running, starts a
 * one-shot timer. When the timer completes on the Android main thread, the pending list is copied
 * and cleared, grouped by uid in first-seen order, and each group is merged by zipRequest into one
 * request sent downstream. requestList, timer and disposable are fields of the operator, so every
 * observer returned by apply reads and writes the same state.
 */
package com.garvato.core.subscribe;

import com.yy.mobile.util.RxUtils;
import com.yy.mobile.yyprotocol.core.Uint32;

import io.reactivex.Flowable;
import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import tv.athena.util.FP;

/**
 * 批量订阅查询的缓存控制
 */
public class QuerySubscribeBuffer implements ObservableOperator<SubscribeProtocol.BookAnchorBatchReq, SubscribeProtocol.BookAnchorBatchReq> {

    /**
     * Zero or negative turns buffering off, and onNext then forwards each request unchanged.
     */
    private long bufferTime;

    private TimeUnit bufferTimeUnit;

    /**
     * Captured in onSubscribe; until then it is null and isDisposed reports false.
     */
    private Disposable disposable;

    /**
     * Requests of the current window, emptied when the timer fires.
     */
    private ArrayList<SubscribeProtocol.BookAnchorBatchReq> requestList = new ArrayList<>();

    /**
     * Null or disposed means no window is open, so the next buffered request opens one.
     */
    private Disposable timer;

    private BufferFilter filter;

    public QuerySubscribeBuffer(long time, TimeUnit unit, BufferFilter filter) {
        this.bufferTime = time;
        this.bufferTimeUnit = unit;
        this.filter = filter;
    }

    @Override
    public Observer<? super SubscribeProtocol.BookAnchorBatchReq> apply(final Observer<? super SubscribeProtocol.BookAnchorBatchReq> observer) throws Exception {
        return new Observer<SubscribeProtocol.BookAnchorBatchReq>() {
            @Override
            public void onSubscribe(final Disposable d) {
                disposable = d;
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(SubscribeProtocol.BookAnchorBatchReq bookAnchorBatchReq) {
                if (isDisposed()) {
                    return;
                }
                if (bufferTime <= 0) {
                    observer.onNext(bookAnchorBatchReq);
                    return;
                }
                // 缓存请求，计时结束后合并发送
                requestList.add(bookAnchorBatchReq);
                // Only a request that finds no live timer starts one, so a window counts from its
                // first request: with 500 ms, requests at 0, 200 and 400 ms all go out at about
                // 500 ms.
                if (timer == null || timer.isDisposed()) {
                    startBufferTimer(observer);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Disposing the timer first stops a pending window from emitting after this
                // terminal event; requests still in requestList are not sent.
                RxUtils.dispose(timer);
                if (isDisposed()) {
                    return;
                }
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                // Same order as onError: timer cancelled before completion is passed on.
                RxUtils.dispose(timer);
                if (isDisposed()) {
                    return;
                }
                observer.onComplete();
            }
        };
    }

    private void startBufferTimer(final Observer<? super SubscribeProtocol.BookAnchorBatchReq> observe) {
        // observeOn puts the merge and the downstream onNext calls on the Android main thread;
        // doOnComplete runs after the single tick.
        timer = Flowable.timer(bufferTime, bufferTimeUnit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Skips the merge when downstream is gone or nothing was buffered.
                        if(isDisposed() || FP.size(requestList) <= 0){
                            return;
                        }
                        // Copying before clearing lets the grouping work on a snapshot while
                        // requestList is ready for the next window.
                        List<SubscribeProtocol.BookAnchorBatchReq> copyData = new ArrayList<>(requestList);
                        requestList.clear();
                        // One merged request per uid, so each user's anchors are asked for that user.
                        Map<Uint32, List<SubscribeProtocol.BookAnchorBatchReq>> byUid = new LinkedHashMap<>();
                        for (SubscribeProtocol.BookAnchorBatchReq one : copyData) {
                            byUid.computeIfAbsent(one.uid, k -> new ArrayList<>()).add(one);
                        }
                        // LinkedHashMap keeps first-seen uid order: requests for uids 5, 7, 5 give
                        // two merged requests, uid 5 (from two items) first, then uid 7.
                        for (List<SubscribeProtocol.BookAnchorBatchReq> sameUid : byUid.values()) {
                            observe.onNext(zipRequest(sameUid));
                        }
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A timer error becomes a downstream error unless downstream is already
                        // disposed.
                        if (!isDisposed()) {
                            observe.onError(throwable);
                        }
                    }
                });
    }

    /**
     * Expects a non-empty batch of one uid. Anchor uids pass
     * through a HashSet, so duplicates collapse and order is lost: [1,2] and [2,3] become 1, 2, 3
     * in set order. For a repeated extendInfo key, the later request wins.
     */
    private SubscribeProtocol.BookAnchorBatchReq zipRequest(List<SubscribeProtocol.BookAnchorBatchReq>requestList) {
        SubscribeProtocol.BookAnchorBatchReq reqHead = new SubscribeProtocol.BookAnchorBatchReq();
        // Each group made by computeIfAbsent holds at least one item, so get(0) has an element
        // here.
        reqHead.uid = requestList.get(0).uid;
        final Set<Uint32> anchorUidset = new HashSet<Uint32>();
        Map<String, String> extendInfo = new HashMap<String, String>();
        for (SubscribeProtocol.BookAnchorBatchReq one : requestList) {
            anchorUidset.addAll(one.anchorUidset);
            extendInfo.putAll(one.extendInfo);
        }
        reqHead.anchorUidset = new ArrayList<Uint32>(anchorUidset);
        reqHead.extendInfo = extendInfo;
        return reqHead;
    }

    /**
     * True only after onSubscribe has run and the upstream disposable reports disposed.
     */
    private boolean isDisposed(){
        return  null != disposable && disposable.isDisposed();
    }

    /**
     * Passed to the constructor and kept in filter; hasCache answers for a single uid.
     */
    interface BufferFilter {
        boolean hasCache(Long uid);
    }
}
