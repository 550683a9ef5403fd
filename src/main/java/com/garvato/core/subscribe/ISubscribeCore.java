/*
 * Declares the follow-service calls. Most return nothing and report later, while follow and
 * unfollow also come as a Completable and as a Single of the decoded BookAnchorRsp, and the
 * querySubscribe observables deliver follow state directly.
 */
package com.garvato.core.subscribe;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.subscribe.SubscribeProtocol.BookAnchorRsp;

import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * 订阅（关注主播）服务。Fire-and-forget calls answer through RxBus events and SubscribeClients.
 */
public interface ISubscribeCore {

    void requestSubscribeList(long uid, int pageNo, int pageSize);

    void subscribe(long uid);

    String subscribeWithContext(long uid);

    void subscribeUid(long uid);

    Completable subscribeObservable(long anchorUid);

    /**
     * The Single yields the reply itself, so the caller reads isSuccess and getErrorMsg on it.
     */
    Single<BookAnchorRsp> subscribeSingle(long anchorUid);

    void unSubscribe(long uid);

    Completable unSubscribeObservable(long anchorUid);

    Single<BookAnchorRsp> unSubscribeSingle(long anchorUid);

    void querySubscribeNum(long uid);

    void queryBookAnchorLivingNumReq(long uid);

    void queryBookLivingNumReq(long uid);

    void updateBookAnchorLivingTipsShowState(boolean state);

    boolean queryBookAnchorLivingTipsShowState();

    void clearCache(long uid);

    QueryResult getQuerySubscribeResultHashMap(long key);

    void queryAttentionFriendNum(long uid);

    void queryAttentionFriendListInfoReq(long uid, int pageNo, int pageSize);

    void querySubscribe(long anchorUid);

    Single<Boolean> querySubscribeObservable(long anchorUid);

    Single<Boolean> querySubscribeObservable(long anchorUid, boolean usecache);

    Single<Map<Long, Boolean>> querySubscribeAllObservable(List<Long> list);

    void queryBookAnchorBatchReq(long uid, List<Long> uidSet);

    void queryBookAnchorBatchReq(long uid, List<Long> uidSet, boolean usecahce);

    void queryBookAnchorSingleReq(long uid, long objectId);

    void queryNoBookFriednsList(long uid);

    /**
     * Takes Uint32 ids, the element type of PBatchBookAnchorReq.userList, while uid stays a long
     * as that message's Uint64 field needs.
     */
    void batchAttentionUsers(long uid, List<Uint32> userList);

    void queryTwoWayBookNoFriend(long uid);
}
