/*
 * Handles following and unfollowing anchors and querying follow state, friend lists and counts for
 * the logged-in user. Public methods build protocol requests and send them through the ent core,
 * either fire-and-forget or as an Rx Single. Fire-and-forget responses and failures come back
 * through onProtocolSuccess and onProtocolError, which switch on the message min type and post
 * RxBus events, and sometimes SubscribeClients callbacks. Across all paths the code shares an LRU
 * cache that maps anchor uid to followed or not followed. Responses fill the cache, the query
 * methods read it, and it is replaced on logout and kick-off. Batch follow-state queries are
 * funnelled through a lazily built PublishSubject with a 500 ms QuerySubscribeBuffer before they
 * are sent.
 */
package com.garvato.core.subscribe;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryAttentionFriendListInfoResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryAttentionFriendNumResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorLivingNumResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorSingleResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onGetSubscribeList_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onQuerySubscribeNumResult_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onSubscribeResultWithContext_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onSubscribeResult_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onUnSubscribeResult_EventArgs;
import com.yy.mobile.ui.utils.dialog.SubscribeErrorHandler;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreFactory;
import com.garvato.core.ent.DefaultEntRetryPolicy;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.event.IEntClient_onError_EventArgs;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.v2.EntContextV2;
import com.garvato.core.subscribe.SubscribeProtocol.AttentionFriendListItemKey;
import com.garvato.core.subscribe.SubscribeProtocol.AttentionFriendListReq;
import com.garvato.core.subscribe.SubscribeProtocol.AttentionFriendListRsp;
import com.garvato.core.subscribe.SubscribeProtocol.AttentionFriendNumReq;
import com.garvato.core.subscribe.SubscribeProtocol.AttentionFriendNumRsp;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorBatchReq;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorBatchRsp;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorListInfoReq;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorListInfoRsp;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorListItemKey;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorLivingNumReq;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorLivingNumRsp;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorNumReq;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorNumRsp;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorReq;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorRsp;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorSingleReq;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorSingleRsp;
import com.garvato.core.subscribe.SubscribeProtocol.BookLivingNumReq;
import com.garvato.core.subscribe.SubscribeProtocol.MsgMinType;
import com.garvato.core.subscribe.SubscribeProtocol.PBatchBookAnchorReq;
import com.garvato.core.subscribe.SubscribeProtocol.PBatchBookAnchorRsp;
import com.garvato.core.subscribe.SubscribeProtocol.PQueryFriendNoBookReq;
import com.garvato.core.subscribe.SubscribeProtocol.PQueryFriendNoBookRsp;
import com.garvato.core.subscribe.SubscribeProtocol.PQueryTwoWayBookNoFriendReq;
import com.garvato.core.subscribe.SubscribeProtocol.PQueryTwoWayBookNoFriendRsp;
import com.garvato.core.subscribe.event.IAttentionFriendClientOnBatchAttentionUserResultEventArgs;
import com.garvato.core.subscribe.event.IAttentionFriendClientOnQueryNoBookFriendListEventArgs;
import com.garvato.core.subscribe.event.IAttentionFriendOnQueryTwoWayBookNoFriendEventArgs;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 订阅core
 */
@DartsRegister(dependent = ISubscribeCore.class)
public class SubscribeCoreImpl extends AbstractBaseCore implements ISubscribeCore {
    private static final String TAG = "SubscribeCoreImpl";
    /**
     * Only a holder: updateBookAnchorLivingTipsShowState writes it and
     * queryBookAnchorLivingTipsShowState reads it, starting at false for each instance.
     */
    private boolean isShowBookAnchorLivingTips = false;


    /**
     * Built on first use by getQuerySubscribeSubject and set back to null if its pipeline errors,
     * so the next batch query builds a fresh one.
     */
    private PublishSubject<SubscribeProtocol.BookAnchorBatchReq> querySubscribeSubject;

    /**
     * Maps anchor uid to true (followed) or false (not followed); a missing key means the state is
     * unknown and a server query is needed. It holds up to 200 entries with least-recently-used
     * eviction, and the whole instance is replaced on logout and kick-off.
     */
    @NonNull
    private LruCache<Long, Boolean> mQueryAllAttentionResultHashMap;

    /**
     * Created once in onEventBind and reused for every later bind and unbind.
     */
    private EventBinder mEventBinder;

    public SubscribeCoreImpl() {
        // Event binding runs before the cache is created, then the subscribe protocols are
        // registered before this core is registered with ProtosMapper under the mobile-userinfo
        // max type.
        onEventBind();
        initAttentionResultHashMap();

        SubscribeProtocol.registerProtocols();
        ProtosMapper.registerAbstractCore(SubscribeProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO.longValue(), this);
    }

    private void initAttentionResultHashMap() {
        // Assigning a new instance drops every cached follow state at once; this is also how
        // logout and kick-off reset the cache.
        mQueryAllAttentionResultHashMap = new LruCache<Long, Boolean>(200);
    }

    @SuppressLint("CheckResult")
    private PublishSubject<SubscribeProtocol.BookAnchorBatchReq> getQuerySubscribeSubject() {

        // Later calls reuse the live subject, so all batch queries share one buffering pipeline.
        if (null != querySubscribeSubject) return querySubscribeSubject;

        querySubscribeSubject = PublishSubject.create();
        // Requests pushed into the subject pass through QuerySubscribeBuffer with a 500 ms window
        // and a filter that reports whether an anchor uid already has a cached state. Each request
        // the operator emits is sent below.
        querySubscribeSubject.lift(new QuerySubscribeBuffer(500, TimeUnit.MILLISECONDS, new QuerySubscribeBuffer.BufferFilter() {
            @Override
            public boolean hasCache(Long uid) {
                // A cached false still counts as a cache hit; only a missing entry, or one evicted
                // by the LRU, counts as a miss.
                boolean hasCache = mQueryAllAttentionResultHashMap.get(uid) != null;
                if (!hasCache) {
                    MLog.info(TAG, "BufferFilter not have cache:" + uid);
                }
                return hasCache;
            }
        })).subscribe(new Consumer<SubscribeProtocol.BookAnchorBatchReq>() {
            @Override
            public void accept(SubscribeProtocol.BookAnchorBatchReq bookAnchorBatchReq) throws Exception {
                MLog.info(TAG, "zipQuerySubscribe:" + bookAnchorBatchReq.anchorUidset);
                // The reply comes back as a BookAnchorBatchRsp in onProtocolSuccess, which updates
                // the cache and posts the batch result event.
                sendEntRequest(bookAnchorBatchReq);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.error(TAG, throwable);
                // Once the subscriber has received an error the subscription has ended, so the
                // field is cleared to make the next query build a new subject and subscription.
                querySubscribeSubject = null;
            }
        });
        return querySubscribeSubject;
    }

    /**
     * 发送拉取订阅列表的请求
     * 若uid <= 0 或者 pageNo < 1 或者 pageSize <= 0, 则直接返回
     *
     * @param uid      用户uid
     * @param pageNo   页数，起始由1开始
     * @param pageSize 每页显示的个数
     */
    public void requestSubscribeList(long uid, int pageNo, int pageSize) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "requestSubscribeList: uid = " + uid + ", pageNo = " + pageNo + ", pageSize = " + pageSize);
        }

        // Invalid arguments return silently, with no request and no event, so callers waiting for
        // onGetSubscribeList get nothing.
        if (uid <= 0L || pageNo < 1 || pageSize <= 0) {
            return;
        }

        final BookAnchorListInfoReq req = new BookAnchorListInfoReq();
        req.uid = new Uint32(uid);
        // The page number is turned into a zero-based offset; for example, pageNo 3 with pageSize
        // 20 gives offset 40 and size 20.
        req.offset = new Uint32((pageNo - 1) * pageSize);
        req.size = new Uint32(pageSize);
        CoreFactory.getEntCore().send(req, new DefaultEntRetryPolicy());
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "requestSubscribeList: req = " + req);
        }
    }

    /**
     * 取消订阅请求
     *
     * @param uid 主播uid
     */
    public void unSubscribe(long uid) {
        // A non-positive uid is ignored. Otherwise the result arrives later in the cancel branch
        // of onProtocolSuccess, or in onProtocolError if the request fails.
        if (uid <= 0L) {
            return;
        }
        MLog.info(TAG, "unSubscribe: anchorUid = " + uid);
        BookAnchorReq req = new BookAnchorReq();
        req.action = BookAnchorReq.BOOK_ACTION_CANCEL;
        req.anchorId = new Uint32(uid);
        sendEntRequest(req);
    }


    public Completable unSubscribeObservable(final long anchorUid) {
        return unSubscribeSingle(anchorUid).flatMapCompletable(new Function<BookAnchorRsp, CompletableSource>() {
            @Override
            public CompletableSource apply(BookAnchorRsp rsp) throws Exception {
                MLog.info(TAG, "unSubscribeObservable: " + rsp);

                // An unsuccessful response still completes the Completable; the only visible
                // effect is the server's error message, shown when it is non-empty. Errors from
                // unSubscribeSingle, such as not logged in, a bad uid or a send failure, still
                // propagate.
                if (!rsp.isSuccess()) {
                    String errorMsg = rsp.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        new SubscribeErrorHandler.Builder(errorMsg)
                                .build();
                    }

                }
                return Completable.complete();
            }
        });
    }

    public Single<BookAnchorRsp> unSubscribeSingle(final long anchorUid) {
        // A caller who is not logged in is treated as uid 0, which fails the check below before
        // any request is built.
        final long myUid = LoginUtil.isLogined() ? LoginUtil.getUid() : 0;

        if (myUid <= 0L) {
            return Single.error(new RuntimeException("需要先登陆才能关注"));
        }

        if (anchorUid <= 0L) {
            return Single.error(new RuntimeException("取消关注的uid " + anchorUid + "不合法"));
        }

        BookAnchorReq req = new BookAnchorReq();
        req.action = BookAnchorReq.BOOK_ACTION_CANCEL;
        req.anchorId = new Uint32(anchorUid);

        // Unlike subscribeSingle, there is no observeOn here, so these callbacks run on the thread
        // that sendAsSingle emits on.
        return CoreFactory.getEntCore()
                .sendAsSingle(BookAnchorRsp.class, req)
                .doOnSuccess(new Consumer<BookAnchorRsp>() {
                    @Override
                    public void accept(BookAnchorRsp bookAnchorRsp) throws Exception {
                        // The result codes are compared as ints. Only a successful cancel writes
                        // false into the cache, and both outcomes post the unsubscribe event with
                        // the server's extendInfo.
                        if (bookAnchorRsp.result.intValue() != BookAnchorRsp.BOOK_ANCHOR_SUCCESS.intValue()) {
                            RxBus.getDefault().post(new ISubscribeClient_onUnSubscribeResult_EventArgs(anchorUid, false, bookAnchorRsp.extendInfo));
                        } else {
                            mQueryAllAttentionResultHashMap.put(anchorUid, false);
                            RxBus.getDefault().post(new ISubscribeClient_onUnSubscribeResult_EventArgs(anchorUid, true, bookAnchorRsp.extendInfo));
                        }
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a transport error the failure event is posted without extendInfo, and
                        // the error still reaches the subscriber.
                        RxBus.getDefault().post(new ISubscribeClient_onUnSubscribeResult_EventArgs(anchorUid, false));
                    }
                });
    }

    /**
     * 关注请求
     *
     * @param uid 主播uid
     */
    public String subscribeWithContext(long uid) {
        // A non-positive uid gives an empty string and sends nothing. Otherwise the value returned
        // by sendEntRequest is passed back to the caller, and the outcome arrives in the follow
        // branch of onProtocolSuccess.
        if (uid <= 0L) {
            return "";
        }

        MLog.info(TAG, "subscribe: anchorUid = " + uid);
        BookAnchorReq req = new BookAnchorReq();
        req.action = BookAnchorReq.BOOK_ACTION_BOOK;
        req.anchorId = new Uint32(uid);
        return sendEntRequest(req);
    }

    public Completable subscribeObservable(final long anchorUid) {
        // This completes even when the server rejects the follow; reporting that case is left to
        // the doOnSuccess handler in subscribeSingle.
        return subscribeSingle(anchorUid).flatMapCompletable(new Function<BookAnchorRsp, CompletableSource>() {
            @Override
            public CompletableSource apply(BookAnchorRsp rsp) throws Exception {
                MLog.info(TAG, "subscribeObservable: " + rsp);
                return Completable.complete();
            }
        });
    }

    /**
     * 关注请求
     *
     * @param anchorUid 主播uid
     */
    public Single<BookAnchorRsp> subscribeSingle(final long anchorUid) {
        final long myUid = LoginUtil.isLogined() ? LoginUtil.getUid() : 0;

        if (myUid <= 0L) {
            return Single.error(new RuntimeException("需要先登陆才能关注"));
        }

        if (anchorUid <= 0L) {
            return Single.error(new RuntimeException("关注的uid " + anchorUid + "不合法"));
        }

        BookAnchorReq req = new BookAnchorReq();
        req.action = BookAnchorReq.BOOK_ACTION_BOOK;
        req.anchorId = new Uint32(anchorUid);

        // observeOn moves the callbacks below to the main thread, so SubscribeErrorHandler is
        // built and the events are posted there.
        return CoreFactory.getEntCore().sendAsSingle(BookAnchorRsp.class, req)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<BookAnchorRsp>() {
                    @Override
                    public void accept(BookAnchorRsp rsp) throws Exception {
                        MLog.info(TAG, "subscribeSingle: " + rsp);
                        // On rejection the error message is shown and the RxBus failure event is
                        // posted, but SubscribeClients is not called. On success the cache is set
                        // to true and both SubscribeClients and the RxBus are notified.
                        if (!rsp.isSuccess()) {
                            String errorMsg = rsp.getErrorMsg();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                new SubscribeErrorHandler.Builder(errorMsg)
                                        .build();
                            }

                            RxBus.getDefault().post(new ISubscribeClient_onSubscribeResult_EventArgs(anchorUid, false, ""));

                        } else {
                            mQueryAllAttentionResultHashMap.put(anchorUid, true);
                            SubscribeClients.onSubscribeResult(anchorUid, true, "");
                            RxBus.getDefault().post(new ISubscribeClient_onSubscribeResult_EventArgs(anchorUid, true, ""));
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) {
                        // A send error notifies both SubscribeClients and the RxBus of the
                        // failure, then the error continues to the subscriber.
                        SubscribeClients.onSubscribeResult(anchorUid, false, "");
                        RxBus.getDefault().post(new ISubscribeClient_onSubscribeResult_EventArgs(anchorUid, false, ""));
                    }
                });
    }

    public void subscribe(long uid) {
        // The value returned by subscribeWithContext is discarded, so callers of this method
        // cannot see it.
        subscribeWithContext(uid);
    }


    /**
     * 关注请求
     *
     * @param uid 主播uid
     */
    public void subscribeUid(long uid) {
        if (MLog.isLogLevelAboveDebug()) {
            // This logs the logged-in user's uid, not the anchor uid; the anchor uid is not
            // checked here, unlike in subscribeWithContext.
            MLog.debug(TAG, " == send subscribeUid = " + LoginUtil.getUid());
        }

        BookAnchorReq req = new BookAnchorReq();
        req.action = BookAnchorReq.BOOK_ACTION_BOOK;
        req.anchorId = new Uint32(uid);
        // This marks the request with type "1" in extendInfo; the server's reply goes through the
        // same follow branch of onProtocolSuccess as a normal follow.
        req.extendInfo.put("type", "1");
        // A throwable from either device lookup is only logged, and the request is still sent with
        // whatever entries were added before it.
        try {
            req.extendInfo.put("device_imei", TelephonyUtils.getImei(getContext()));
            req.extendInfo.put("device_mac", NetworkUtils.getWifiMacAddr(getContext()));
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }

        sendEntRequest(req);
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "subscribeUid, subscribeUid: req = " + req);
        }
    }

    /**
     * 查询订阅人数
     */
    public void querySubscribeNum(long uid) {
        // The uid is not validated, and the request is sent with DefaultEntRetryPolicy. The count
        // comes back in the BookAnchorNumRsp branch of onProtocolSuccess.
        BookAnchorNumReq req = new BookAnchorNumReq();
        req.uid = new Uint32(uid);
        CoreFactory.getEntCore().send(req, new DefaultEntRetryPolicy());
    }

    public void queryBookAnchorLivingNumReq(long uid) {
        // Sent without any argument check; the reply is handled in the BookAnchorLivingNumRsp
        // branch and only reaches RxBus listeners.
        BookAnchorLivingNumReq req = new BookAnchorLivingNumReq();
        req.uid = new Uint32(uid);
        MLog.info(TAG, " queryBookAnchorLivingNumReq:" + uid);
        sendEntRequest(req);
    }

    public void queryBookLivingNumReq(long uid) {
        BookLivingNumReq req = new BookLivingNumReq();
        req.uid = new Uint32(uid);
        MLog.info(TAG, " queryBookrLivingNumReq:" + uid);
        sendEntRequest(req);
    }

    @Override
    public void updateBookAnchorLivingTipsShowState(boolean state) {
        // Only remembers the value for queryBookAnchorLivingTipsShowState; nothing else in this
        // class reads it.
        isShowBookAnchorLivingTips = state;
    }

    public boolean queryBookAnchorLivingTipsShowState() {
        return isShowBookAnchorLivingTips;
    }

    /**
     * 收到消息回调
     */
    @Override
    public void onProtocolSuccess(final IEntClient_onReceive_EventArgs busEventArgs) {
        // Each branch below matches the response min type and then casts the protocol to that
        // response class, so a min type must only ever map to that class.
        IEntProtocol entProtocol = busEventArgs.getProtocol();
        EntContextV2 entContext = busEventArgs.getEntContext();
        Uint32 minType = entProtocol.getMinType();
        if (minType.equals(BookAnchorListInfoRsp.sMinType)) {
            final BookAnchorListInfoRsp rsp = (BookAnchorListInfoRsp) entProtocol;
            MLog.info(TAG, "onReceive: BookAnchorListInfoRsp rsp = " + rsp);
            // The RxBus event is posted right away on the receiving thread, while SubscribeClients
            // is called later on the main thread. The anchor list is parsed separately for each,
            // so the two receivers get different list instances.
            RxBus.getDefault().post(new
                    ISubscribeClient_onGetSubscribeList_EventArgs(rsp.uid.longValue(),
                    parseAnchorListItem(rsp.anchorList), rsp.endFlag.equals(BookAnchorListInfoRsp.BOOK_ANCHOR_LIST_IS_END)));
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    SubscribeClients.onGetSubscribeList(rsp.uid.longValue(), parseAnchorListItem(rsp.anchorList), rsp.endFlag.equals(BookAnchorListInfoRsp.BOOK_ANCHOR_LIST_IS_END));
                }
            });
        } else if (minType.equals(BookAnchorRsp.sMinType)) {
            final BookAnchorRsp rsp = (BookAnchorRsp) entProtocol;
            MLog.info(TAG, "onReceive: BookAnchorRsp rsp = " + rsp);
            // success is worked out once and shared by the cache update, the events and the
            // deferred SubscribeClients callback.
            final boolean success = rsp.result.equals(BookAnchorRsp.BOOK_ANCHOR_SUCCESS);
            // The action echoed in the response decides between the follow and cancel branches; a
            // response with any other action posts nothing.
            if (rsp.action.equals(BookAnchorReq.BOOK_ACTION_BOOK)) {
                if (success) {
                    // Only a successful follow touches the cache; after a failed follow the
                    // previous cached state, or the absence of one, is kept.
                    mQueryAllAttentionResultHashMap.put(rsp.anchorId.longValue(), true);
                } else {
                    String errorMsg = rsp.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        new SubscribeErrorHandler.Builder(errorMsg)
                                .build();
                    }
                }
                RxBus.getDefault().post(new ISubscribeClient_onSubscribeResult_EventArgs(rsp.anchorId.longValue(), success, ""));
                // The event that carries the context is posted only when the response arrived with
                // an ent context.
                if (null != entContext) {
                    RxBus.getDefault().post(new ISubscribeClient_onSubscribeResultWithContext_EventArgs(rsp.anchorId.longValue(), success, entContext));
                }
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SubscribeClients.onSubscribeResult(rsp.anchorId.longValue(), success, "");
                    }
                });


            } else if (rsp.action.equals(BookAnchorReq.BOOK_ACTION_CANCEL)) {
                if (success) {
                    // A successful cancel caches false, so later cached queries report the anchor
                    // as not followed without asking the server.
                    mQueryAllAttentionResultHashMap.put(rsp.anchorId.longValue(), false);
                }
                // For example, result 1 with ATCODE "officialusers" (any case) posts the event
                // with extendInfo. If the ATCODE key is absent, equalsIgnoreCase(null) is false
                // and the plain event is posted.
                if (rsp.result.intValue() == 1 && "OfficialUsers".equalsIgnoreCase(rsp.extendInfo.get("ATCODE")) ){
                    RxBus.getDefault().post(new ISubscribeClient_onUnSubscribeResult_EventArgs(rsp.anchorId.longValue(), success, rsp.extendInfo));
                } else {
                    RxBus.getDefault().post(new ISubscribeClient_onUnSubscribeResult_EventArgs(rsp.anchorId.longValue(), success));
                }
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SubscribeClients.onUnSubscribeResult(rsp.anchorId.longValue(), success);
                    }
                });
            }
        } else if (minType.equals(BookAnchorNumRsp.sMinType)) {
            final BookAnchorNumRsp rsp = (BookAnchorNumRsp) entProtocol;
            // The uid and count are passed as format arguments to the %d placeholders.
            MLog.info(TAG, "onReceive: onQuerySubscribeNumResult, uid: %d, count: %d", rsp.uid.longValue(), rsp.count.longValue());
            RxBus.getDefault().post(new ISubscribeClient_onQuerySubscribeNumResult_EventArgs(rsp.uid.longValue(), rsp.count.longValue()));
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    SubscribeClients.onQuerySubscribeNumResult(rsp.uid.longValue(), rsp.count.longValue());
                }
            });

        } else if (minType.equals(BookAnchorLivingNumRsp.sMinType)) {
            BookAnchorLivingNumRsp rsp = (BookAnchorLivingNumRsp) entProtocol;
            // Living-number results go only to the RxBus, with no SubscribeClients callback.
            RxBus.getDefault().post(new IAttentionFriendClient_onQueryBookAnchorLivingNumResult_EventArgs(rsp.uid.longValue(), rsp.count.longValue()));
            MLog.info(TAG, "onReceive: onQueryBookAnchorLivingNumResult= " + rsp.count.longValue());
        } else if (minType.equals(AttentionFriendNumRsp.sMinType)) {
            AttentionFriendNumRsp rsp = (AttentionFriendNumRsp) entProtocol;
            MLog.info(TAG, "onReceive: onQueryAttentionFriendNumResult, uid: %d, count: %d", rsp.uid.longValue(), rsp.count.longValue());

            RxBus.getDefault().post(new IAttentionFriendClient_onQueryAttentionFriendNumResult_EventArgs(rsp.uid.longValue(), rsp.count.longValue()));

        } else if (minType.equals(AttentionFriendListRsp.sMinType)) {
            final AttentionFriendListRsp rsp = (AttentionFriendListRsp) entProtocol;
            MLog.info(TAG, "onReceive: BookAnchorBatchRsp = " + rsp);

            // The cache is filled before the event is posted, so a listener that checks follow
            // state on this event already sees the listed friends as followed.
            onSaveQueryAttentionYCache(rsp);

            RxBus.getDefault().post(new
                    IAttentionFriendClient_onQueryAttentionFriendListInfoResult_EventArgs(rsp.uid.longValue(),
                    parseFriendListItem(rsp.friendList), rsp.offset.intValue(), rsp.size.intValue(),
                    rsp.endFlag.equals(AttentionFriendListRsp.ATTENTION_FRIEND_LIST_IS_END)));

        } else if (minType.equals(BookAnchorBatchRsp.sMinType)) {
            final BookAnchorBatchRsp rsp = (BookAnchorBatchRsp) entProtocol;
            MLog.info(TAG, "onReceive: BookAnchorBatchRsp = " + rsp);
            // parseAttentionFriendBatch never returns null, so the cache update and the event
            // below always get a map, possibly an empty one.
            final Map<Long, Boolean> anchorList = parseAttentionFriendBatch(rsp.anchorList);

            // The cache is updated only if the response's uid is the logged-in user; the event is
            // posted either way.
            handlerListCache(anchorList, rsp.uid.longValue());

            RxBus.getDefault().post(new IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs(rsp.uid.longValue(), anchorList));

        } else if (minType.equals(BookAnchorSingleRsp.sMinType)) {
            BookAnchorSingleRsp rsp = (BookAnchorSingleRsp) entProtocol;
            if (MLog.isLogLevelAboveDebug()) {
                MLog.info(TAG, "onReceive: onQueryBookAnchorSingleResult, uid: %d, objectId: %d, result: %d",
                        rsp.uid.longValue(), rsp.objectId.longValue(), rsp.result.longValue());
            }

            RxBus.getDefault().post(new IAttentionFriendClient_onQueryBookAnchorSingleResult_EventArgs(
                    rsp.uid.longValue(), rsp.objectId.longValue(), rsp.result.intValue()));
        } else if (MsgMinType.QUERY_FRIEND_NO_BOOk_RSP.equals(minType)) {
            // These three replies are passed with the original request taken from the ent context,
            // because their handlers read the uid, and for batch follow the user list, from the
            // request rather than the response.
            onReceiveNoBookUserList(entContext.getEntProtocol(), entProtocol);
        } else if (MsgMinType.BATCH_BOOK_ANCHOR_RSP.equals(minType)) {
            onBatchAttentionUsers(entContext.getEntProtocol(), entProtocol);
        } else if (MsgMinType.QUERY_TWOWAY_BOOk_NO_FRIEND_RSP.equals(minType)) {
            onQueryTwoWayBookNoFriend(entContext.getEntProtocol(), entProtocol);
        }
    }

    @Override
    public void onProtocolError(IEntClient_onError_EventArgs busEventArgs) {
        IEntProtocol entProtocol = busEventArgs.getProtocol();
        busEventArgs.getError();
        Uint32 minType = entProtocol.getMinType();

        // Branch order matters. The cancel check must come before the generic BOOK_ANCHOR_REQ
        // check; otherwise a failed unfollow would be reported as a failed follow.
        if (MsgMinType.BATCH_BOOK_ANCHOR_REQ.equals(minType)) {
            // The failure event carries the uid from the failed request, because there is no
            // response to read it from.
            RxBus.getDefault().post(new IAttentionFriendClientOnBatchAttentionUserResultEventArgs(false,
                    ((PBatchBookAnchorReq) entProtocol).uid));
        } else if (MsgMinType.QUERY_FRIEND_NO_BOOk_REQ.equals(minType)) {
            RxBus.getDefault().post(new IAttentionFriendClientOnQueryNoBookFriendListEventArgs(false,
                    ((PQueryFriendNoBookReq) entProtocol).uid, null));
        } else if (MsgMinType.BOOK_ANCHOR_REQ.equals(minType)
                && BookAnchorReq.BOOK_ACTION_CANCEL.equals(((BookAnchorReq) entProtocol).action)) {
            RxBus.getDefault().post(new ISubscribeClient_onUnSubscribeResult_EventArgs(((BookAnchorReq) entProtocol).anchorId.longValue(), false));
        } else if (MsgMinType.BOOK_ANCHOR_REQ.equals(minType)) {
            // A failed follow posts a subscribe failure with this message. SubscribeClients is
            // not notified.
            RxBus.getDefault().post(new ISubscribeClient_onSubscribeResult_EventArgs(((BookAnchorReq) entProtocol).anchorId.longValue(), false, "关注超时，请稍后重试"));
        }
    }

    private void onReceiveNoBookUserList(IEntProtocol reqEntProtocol, IEntProtocol respEntProtocol) {
        // Nothing is posted unless both protocols are present and of the expected request and
        // response types.
        if (null == reqEntProtocol || null == respEntProtocol) return;
        if (reqEntProtocol instanceof PQueryFriendNoBookReq && respEntProtocol instanceof PQueryFriendNoBookRsp) {

            // A result code of 0 means success; any other code posts a failure event with a null
            // list.
            boolean result = ((PQueryFriendNoBookRsp) respEntProtocol).result == 0;
            MLog.info(TAG, "onReceiveNoBookUserList->result:" + result);

            if (result) {
                RxBus.getDefault().post(new IAttentionFriendClientOnQueryNoBookFriendListEventArgs(true,
                        ((PQueryFriendNoBookReq) reqEntProtocol).uid, ((PQueryFriendNoBookRsp) respEntProtocol).noBookList));
            } else {
                RxBus.getDefault().post(new IAttentionFriendClientOnQueryNoBookFriendListEventArgs(false,
                        ((PQueryFriendNoBookReq) reqEntProtocol).uid, null));
            }
        }
    }

    private void onBatchAttentionUsers(IEntProtocol reqEntProtocol, IEntProtocol respEntProtocol) {
        if (null == reqEntProtocol || null == respEntProtocol) return;
        if (reqEntProtocol instanceof PBatchBookAnchorReq && respEntProtocol instanceof PBatchBookAnchorRsp) {

            boolean isSendSuccess = ((PBatchBookAnchorRsp) respEntProtocol).result == 0;

            MLog.info(TAG, "onBatchAttentionUsers->success:" + isSendSuccess);

            // A success caches every listed user as followed, but only when the request was made
            // for the logged-in user; the event is posted either way.
            if (isSendSuccess && LoginUtil.getUid() == ((PBatchBookAnchorReq) reqEntProtocol).uid) {
                for (Uint32 item : ((PBatchBookAnchorReq) reqEntProtocol).userList) {
                    mQueryAllAttentionResultHashMap.put(item.longValue(), true);
                }
            }
            RxBus.getDefault().post(new IAttentionFriendClientOnBatchAttentionUserResultEventArgs(isSendSuccess,
                    ((PBatchBookAnchorReq) reqEntProtocol).uid));
        }
    }

    private void onQueryTwoWayBookNoFriend(IEntProtocol reqEntProtocol, IEntProtocol respEntProtocol) {
        if (null == reqEntProtocol || null == respEntProtocol) return;
        if (reqEntProtocol instanceof PQueryTwoWayBookNoFriendReq && respEntProtocol instanceof PQueryTwoWayBookNoFriendRsp) {

            // The raw result code is forwarded unchanged, so listeners have to interpret it.
            int result = ((PQueryTwoWayBookNoFriendRsp) respEntProtocol).result;
            int size = ((PQueryTwoWayBookNoFriendRsp) respEntProtocol).size;
            MLog.info(TAG, "onQueryTwoWayBookNoFriend->result:" + result + ",size:" + size);
            RxBus.getDefault().post(new IAttentionFriendOnQueryTwoWayBookNoFriendEventArgs(
                    result,
                    ((PQueryTwoWayBookNoFriendReq) reqEntProtocol).uid,
                    size));
        }
    }

    private void onSaveQueryAttentionYCache(AttentionFriendListRsp attentionFriendListRsp) {
        // This returns early unless the list belongs to the logged-in user and has at least one
        // entry, so other users' friend lists never enter the cache.
        if (!(null != attentionFriendListRsp
                && attentionFriendListRsp.uid.longValue() == LoginUtil.getUid()
                && FP.size(attentionFriendListRsp.friendList) > 0)) return;

        for (Map<Uint32, String> item : attentionFriendListRsp.friendList) {
            String uid = item.get(AttentionFriendListItemKey.ITEM_FRIEND_UID);
            if (!TextUtils.isEmpty(uid)) {
                // Entries with an empty uid or a negative value are skipped; uid 0 is still cached
                // as followed.
                Long uidLong = Long.parseLong(uid);
                if (uidLong >= 0) {
                    mQueryAllAttentionResultHashMap.put(uidLong, true);
                }
            }
        }
    }

    public void clearCache(long uid) {
        // Removing the entry makes the next cached query for this anchor a miss, which sends a
        // server request.
        mQueryAllAttentionResultHashMap.remove(uid);
    }

    private void handlerListCache(Map<Long, Boolean> longBooleanMap, long uid) {
        // Only the logged-in user's results with at least one entry are cached, and entries with a
        // null key or value are skipped.
        if (!(LoginUtil.getUid() == uid && null != longBooleanMap && longBooleanMap.size() > 0)) return;

        for (Map.Entry<Long, Boolean> entry : longBooleanMap.entrySet()) {
            Long key = entry.getKey();
            Boolean value = entry.getValue();
            if (null != key && null != value) {
                mQueryAllAttentionResultHashMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A value of 1 means followed and any other value means not followed; for example, {1001:1,
     * 1002:0} becomes {1001:true, 1002:false}. A null input gives an empty immutable map.
     */
    private Map<Long, Boolean> parseAttentionFriendBatch(Map<Uint32, Uint32> match) {
        if (match == null) {
            return Collections.emptyMap();
        }
        Map<Long, Boolean> attentionStatusMap = new HashMap<>();
        try {
            for (Uint32 key : match.keySet()) {
                // A null value throws here; the catch below logs it and returns the entries parsed
                // so far.
                boolean isAttention = match.get(key).intValue() == 1;
                attentionStatusMap.put(key.longValue(), isAttention);
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
        return attentionStatusMap;
    }


    private List<AttentionFriendInfo> parseFriendListItem(List<Map<Uint32, String>> match) {
        // A null input gives null, not an empty list, so the list-result events can carry a null
        // friend list.
        if (match == null) {
            return null;
        }
        List<AttentionFriendInfo> friendInfos = new ArrayList<>();
        for (Map<Uint32, String> item : match) {
            AttentionFriendInfo friendInfo = new AttentionFriendInfo();
            friendInfo.uid = parseLong(item.get(AttentionFriendListItemKey.ITEM_FRIEND_UID));
            friendInfo.name = item.get(AttentionFriendListItemKey.ITEM_FRIEND_NICK_NAME);
            friendInfo.portraitUrl = item.get(AttentionFriendListItemKey.ITEM_FRIEND_CUSTOMLOGO_URL);
            friendInfo.portraitIndex = parseInt(item.get(AttentionFriendListItemKey.ITEM_FRIEND_SYSTEMLOGO_IDX));
            // A missing or non-numeric live flag parses to 0, which is then compared with the
            // living constant.
            friendInfo.isLiving = parseInt(item.get(BookAnchorListItemKey.ITEM_ISLIVING)) == BookAnchorListItemKey.LIVE_STATUS_IS_LIVING.intValue();
            friendInfo.topCid = parseLong(item.get(BookAnchorListItemKey.ITEM_LIVING_TOPCID));
            friendInfo.subCid = parseLong(item.get(BookAnchorListItemKey.ITEM_LIVING_SUBCID));
            friendInfos.add(friendInfo);
        }
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "parseFriendListItem: " + friendInfos);
        }
        return friendInfos;
    }


    private List<SubscribeInfo> parseAnchorListItem(List<Map<Uint32, String>> match) {
        if (match == null) {
            return null;
        }
        List<SubscribeInfo> subscribeInfos = new ArrayList<>();
        for (Map<Uint32, String> item : match) {
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.uid = parseLong(item.get(BookAnchorListItemKey.ITEM_UID));
            subscribeInfo.shenjia = parseInt(item.get(BookAnchorListItemKey.ITEM_SHENJIA));
            subscribeInfo.anchorLevel = parseInt(item.get(BookAnchorListItemKey.ITEM_ANCHORLEVEL));
            subscribeInfo.fanRank = parseInt(item.get(BookAnchorListItemKey.ITEM_FANRANK));
            subscribeInfo.intimacyLevel = parseInt(item.get(BookAnchorListItemKey.ITEM_INTIMACYLEVEL));
            subscribeInfo.isLiving = parseInt(item.get(BookAnchorListItemKey.ITEM_ISLIVING)) == BookAnchorListItemKey.LIVE_STATUS_IS_LIVING.intValue();
            subscribeInfo.topCid = parseLong(item.get(BookAnchorListItemKey.ITEM_LIVING_TOPCID));
            subscribeInfo.subCid = parseLong(item.get(BookAnchorListItemKey.ITEM_LIVING_SUBCID));
            subscribeInfo.fansCount = parseInt(item.get(BookAnchorListItemKey.ITEM_FANCOUNT));
            subscribeInfo.name = item.get(BookAnchorListItemKey.ITEM_NAME);
            subscribeInfo.portraitIndex = parseInt(item.get(BookAnchorListItemKey.ITEM_SYSTEMLOGO_IDX));
            subscribeInfo.portraitUrl = item.get(BookAnchorListItemKey.ITEM_CUSTOMLOGO_URL);
            subscribeInfo.anchorAuthV = parseInt(item.get(BookAnchorListItemKey.ITEM_ANCHOR_AUTH_V));
            // Only the string "1" counts as true; a missing field parses to 0, giving false.
            subscribeInfo.isLove = parseInt(item.get(BookAnchorListItemKey.ITEM_IS_LOVE)) == 1;
            subscribeInfo.token = item.get(BookAnchorListItemKey.ITEM_TOKEN);
            subscribeInfos.add(subscribeInfo);
        }
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "parseAnchorListItem: " + subscribeInfos);
        }
        return subscribeInfos;
    }

    /**
     * Null, empty or unparsable text gives 0. For example, "12" gives 12, and both "abc" and an
     * out-of-range "3000000000" log an error and give 0.
     */
    private int parseInt(String value) {
        int ivalue = 0;
        try {
            if (value != null && value.length() != 0) {
                ivalue = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            MLog.error(TAG, "parseInt error! str = " + value + ", error = ", e);
        }
        return ivalue;
    }

    /**
     * Same rules as parseInt but for long; a missing uid or channel id becomes 0.
     */
    private long parseLong(String value) {
        long lvalue = 0;
        try {
            if (value != null && value.length() != 0) {
                lvalue = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            MLog.error(TAG, "parseLong error! str = " + value + ", error = ", e);
        }
        return lvalue;
    }


    public QueryResult getQuerySubscribeResultHashMap(long key) {
        // This maps the cache to three states: missing gives NoCache, true gives Subscribe, and
        // false gives NoSubscribe.
        Boolean value = mQueryAllAttentionResultHashMap.get(key);

        if (value == null) return QueryResult.NoCache;
        if (value) return QueryResult.Subscribe;
        return QueryResult.NoSubscribe;
    }

    public void queryAttentionFriendNum(long uid) {
        MLog.info(TAG, "query attention friend num: %d", uid);
        AttentionFriendNumReq req = new AttentionFriendNumReq();
        req.uid = new Uint32(uid);
        sendEntRequest(req);
    }


    public void queryAttentionFriendListInfoReq(long uid, int pageNo, int pageSize) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, " queryAttentionFriendListInfo: uid = " + uid + ", pageNo = " + pageNo + ", pageSize = " + pageSize);
        }

        // Same guard and offset rule as requestSubscribeList: an invalid page request is dropped
        // silently.
        if (uid <= 0L || pageNo < 1 || pageSize <= 0) {
            return;
        }

        final AttentionFriendListReq req = new AttentionFriendListReq();
        req.uid = new Uint32(uid);
        req.offset = new Uint32((pageNo - 1) * pageSize);
        req.size = new Uint32(pageSize);
        sendEntRequest(req);
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "queryAttentionFriendListInfoReq: req = " + req);
        }
    }

    public void querySubscribe(long anchorUid) {
        if (anchorUid <= 0L) {
            return;
        }

        // Nothing is sent unless someone is logged in with a positive uid. The single anchor is
        // then wrapped in a list and goes through the buffered, cache-aware batch path.
        if (!LoginUtil.isLogined()) {
            return;
        }

        long uid = LoginUtil.getUid();
        if (uid <= 0L) {
            MLog.warn(TAG, "uid is not correct");
            return;
        }
        ArrayList<Long> list = new ArrayList<>();
        list.add(anchorUid);
        queryBookAnchorBatchReq(LoginUtil.getUid(), list);
    }

    public Single<Boolean> querySubscribeObservable(final long anchorUid) {
        return querySubscribeObservable(anchorUid, true);
    }

    public Single<Boolean> querySubscribeObservable(final long anchorUid, boolean usecache) {
        MLog.info(TAG, "querySubscribeObservable");
        // The cache is read only when logged in and usecache is true; a cached false is returned
        // as directly as a cached true.
        if (LoginUtil.isLogined() && usecache) {
            Boolean cachedState = mQueryAllAttentionResultHashMap.get(anchorUid);
            if (null != cachedState) {
                MLog.info(TAG, "querySubscribeObservable 从缓存拿数据 " + cachedState);
                return Single.just(cachedState);
            }
        }
        return querySubscribeAllObservable(Collections.singletonList(anchorUid)).map(new Function<Map<Long, Boolean>, Boolean>() {
            @Override
            public Boolean apply(Map<Long, Boolean> longBooleanMap) throws Exception {
                MLog.info(TAG, "querySubscribeObservable 从服务器拿数据" + longBooleanMap.toString());
                // If the server's map lacks the requested anchor, the Single fails with a
                // RuntimeException instead of assuming either state.
                if (longBooleanMap.containsKey(anchorUid)) {
                    return longBooleanMap.get(anchorUid);
                }

                throw new RuntimeException("网络请求返回结果错误");
            }
        });
    }

    public Single<Map<Long, Boolean>> querySubscribeAllObservable(List<Long> list) {

        final long myUid = LoginUtil.isLogined() ? LoginUtil.getUid() : 0;

        // When not logged in, every anchor is reported as not followed without a request; the
        // LinkedHashMap keeps the input order.
        if (myUid <= 0L) {
            return Observable.fromIterable(list)
                    .reduce(new LinkedHashMap<Long, Boolean>(), new BiFunction<Map<Long, Boolean>, Long, Map<Long, Boolean>>() {
                        @Override
                        public Map<Long, Boolean> apply(Map<Long, Boolean> longBooleanMap, Long anchorUid) {
                            longBooleanMap.put(anchorUid, false);
                            return longBooleanMap;
                        }
                    });
        }

        BookAnchorBatchReq reqPara = new BookAnchorBatchReq();
        reqPara.uid = new Uint32(myUid);
        for (long l : list) {
            reqPara.anchorUidset.add(new Uint32(l));
        }
        // This path skips the buffering subject and sends at once. The parsed map is cached for
        // the logged-in user and also posted as a batch result event.
        return CoreFactory.getEntCore().sendAsSingle(BookAnchorBatchRsp.class, reqPara).map(new Function<BookAnchorBatchRsp, Map<Long, Boolean>>() {
            @Override
            public Map<Long, Boolean> apply(BookAnchorBatchRsp rsp) throws Exception {
                return parseAttentionFriendBatch(rsp.anchorList);
            }
        }).doOnSuccess(new Consumer<Map<Long, Boolean>>() {
            @Override
            public void accept(Map<Long, Boolean> longBooleanMap) {
                MLog.info(TAG, "querySubscribeAllObservable:" + longBooleanMap.toString());
                handlerListCache(longBooleanMap, myUid);
                RxBus.getDefault().post(new IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs(myUid, longBooleanMap));

            }
        });
    }

    /**
     * 查询是否预约请求
     */
    public void queryBookAnchorBatchReq(long uid, List<Long> uidSet) {
        // The one-argument form always allows cached answers.
        queryBookAnchorBatchReq(uid, uidSet, true);
    }

    /**
     * 查询是否预约请求
     */
    public synchronized void queryBookAnchorBatchReq(final long uid, final List<Long> uidSet, boolean usecahce) {

        Map<Long, Boolean> rtn = new HashMap<>();

        // An invalid uid or an empty anchor list sends no request.
        if (uid <= 0 || uidSet.size() <= 0) {
            MLog.error(TAG, "queryBookAnchorBatchReq: uid = " + uid + " uidSet = " + uidSet);
            for (long anchorId : uidSet) {
                rtn.put(anchorId, false);
                RxBus.getDefault().post(new IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs(
                        uid, rtn));
            }
            return;
        }

        boolean send = false;

        // The cache is used only when it is non-empty and the query is for the logged-in user;
        // otherwise the request is always sent.
        if (mQueryAllAttentionResultHashMap.size() > 0 && uid == LoginUtil.getUid()) {
            if (usecahce) {
                // The cache is used all or nothing: one miss clears the partial answers and the
                // whole set is requested. For example, with A cached as true and B missing, a
                // request is sent for both A and B.
                for (long anchorUid : uidSet) {
                    QueryResult queryResult = getQuerySubscribeResultHashMap(anchorUid);
                    if (queryResult == QueryResult.NoCache) {
                        rtn.clear();
                        send = true;
                        break;
                    } else {
                        rtn.put(anchorUid, queryResult == QueryResult.Subscribe);
                    }
                }
            } else {
                // With caching off, the entries are removed first, so the buffer's hasCache filter
                // treats these anchors as uncached.
                for (long anchorUid : uidSet) {
                    mQueryAllAttentionResultHashMap.remove(anchorUid);
                }
                send = true;
            }
        } else {
            send = true;
        }

        if (send) {
            BookAnchorBatchReq req = new BookAnchorBatchReq();
            req.uid = new Uint32(uid);

            for (int i = 0; i < uidSet.size(); i++) {
                req.anchorUidset.add(new Uint32(uidSet.get(i).longValue()));
            }


            // The request goes through the buffering subject, not straight to sendEntRequest; the
            // answer arrives later as a BookAnchorBatchRsp.
            getQuerySubscribeSubject().onNext(req);

            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "queryBookAnchorBatchReq: req = " + req);
            }
        } else {
            MLog.info(TAG, "queryBookAnchorBatchReq: return cache attentionFriendBatchMap " + rtn);
            // When every anchor was cached, the answer is posted right away with no network
            // request.
            RxBus.getDefault().post(new IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs(uid, rtn));
        }
    }


    @BusEvent
    public void onLogout(IAuthClient_onLogout_EventArgs busEventArgs) {
        // A fresh cache means the next account starts with no follow states carried over from the
        // previous one.
        initAttentionResultHashMap();
    }

    @BusEvent
    public void onKickOff(IAuthClient_onKickOff_EventArgs args) {
        // A kick-off is treated like a logout: the same cache reset applies.
        initAttentionResultHashMap();
    }


    /**
     * 查询是否预约
     */
    public void queryBookAnchorSingleReq(long uid, long objectId) {
        // Neither id is validated; the answer is posted to the RxBus from the BookAnchorSingleRsp
        // branch.
        BookAnchorSingleReq req = new BookAnchorSingleReq();
        req.uid = new Uint32(uid);
        req.objectId = new Uint32(objectId);
        sendEntRequest(req);

        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "queryBookAnchorSingleReq: req = " + req);
        }
    }

    public void queryNoBookFriednsList(long uid) {
        PQueryFriendNoBookReq req = new PQueryFriendNoBookReq();
        // These request types take a plain long uid, unlike the Uint32 fields on the other
        // requests.
        req.uid = uid;
        sendEntRequest(req);
    }


    public void batchAttentionUsers(long uid, List<Uint32> userList) {
        PBatchBookAnchorReq req = new PBatchBookAnchorReq();
        req.uid = uid;
        // The list is stored by reference in the request, and onBatchAttentionUsers later reads
        // this same list from the request to fill the cache.
        req.userList = userList;
        sendEntRequest(req);
    }

    public void queryTwoWayBookNoFriend(long uid) {
        PQueryTwoWayBookNoFriendReq req = new PQueryTwoWayBookNoFriendReq();
        req.uid = uid;
        sendEntRequest(req);
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // One binder instance is kept, so repeated onEventBind calls reuse it and its invoke flag.
        if (mEventBinder == null) {
            mEventBinder = new SubscribeCoreImpl$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        // The null check covers an unbind that happens before any bind has created the binder.
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }
}
