package com.garvato.core.subscribe;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO_PASSWORD;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO_UID;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garvato.core.CoreFactory;
import com.garvato.core.ent.event.IEntClient_onReceiveWithOutTarget_EventArgs;
import com.garvato.core.ent.v2.EntCoreManagerV2;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.subscribe.event.IAttentionFriendClientOnBatchAttentionUserResultEventArgs;
import com.garvato.core.subscribe.event.IAttentionFriendClientOnQueryNoBookFriendListEventArgs;
import com.garvato.core.subscribe.event.IAttentionFriendOnQueryTwoWayBookNoFriendEventArgs;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryAttentionFriendListInfoResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryAttentionFriendNumResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorLivingNumResult_EventArgs;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorSingleResult_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onGetSubscribeList_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onQuerySubscribeNumResult_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onSubscribeResultWithContext_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onSubscribeResult_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onUnSubscribeResult_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.sdkwrapper.login.event.KickoffEventArgs;
import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol;
import com.yy.mobile.server.ServiceServer;
import com.yy.mobile.server.SubscribeModule;
import com.yy.mobile.server.UserModule;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/** The follow jobs through CoreFactory.getCore(ISubscribeCore.class) against the service-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCoreTest {
    /**
     * The uid setUp logs in as; every core call below runs as this user unless a test logs out.
     */
    private static final long ME = DEMO_UID;
    private static final long OTHER = PluginTestStart.GUEST_UID;
    /**
     * Max id passed to ServiceServer.received and compared with the max of untargeted events.
     */
    private static final int MAX = 0x0C26;

    private ISubscribeCore core;
    private SubscribeModule server;
    /**
     * RxBus subscriptions opened by listen; tearDown disposes each one.
     */
    private final List<Disposable> subs = new ArrayList<>();
    /**
     * Client callbacks as text, such as "sub 60001 true" or "num 60601 2", matched by the tests
     * with contains.
     */
    private final List<String> clientCalls = new ArrayList<>();
    private final SubscribeClients.Listener listener = new SubscribeClients.Listener() {
        @Override
        public void onSubscribeResult(long anchorUid, boolean success, String msg) {
            clientCalls.add("sub " + anchorUid + " " + success);
        }

        @Override
        public void onUnSubscribeResult(long anchorUid, boolean success) {
            clientCalls.add("unsub " + anchorUid + " " + success);
        }

        @Override
        public void onGetSubscribeList(long uid, List<SubscribeInfo> list, boolean isEnd) {
            clientCalls.add("list " + uid + " " + list.size() + " " + isEnd);
        }

        @Override
        public void onQuerySubscribeNumResult(long uid, long count) {
            clientCalls.add("num " + uid + " " + count);
        }
    };

    @Before
    public void setUp() {
        PluginTestStart.start();
        core = CoreFactory.getCore(ISubscribeCore.class);
        server = SubscribeModule.get();
        // Wipes follow data left by earlier tests, since counts and follow states below depend on
        // a known start.
        server.clear();
        SubscribeClients.addListener(listener);
        login();
    }

    private static void login() {
        // Logs in only when no session exists, so a test that is still logged in keeps its
        // session; the assert then pins the uid to ME either way.
        if (!LoginUtil.isLogined()) {
            PluginTestStart.login(DEMO, DEMO_PASSWORD, DEMO_UID);
        }
        assertEquals(ME, LoginUtil.getUid());
    }

    @After
    public void tearDown() {
        SubscribeClients.removeListener(listener);
        for (Disposable d : subs) {
            d.dispose();
        }
    }

    // ---- helpers ----

    private static void idle() {
        // Runs pending main-looper tasks, such as the core's handling of a logout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Events of the type posted from now on. */
    private <T> BlockingQueue<T> listen(Class<T> type) {
        // Unbounded queue fed by the RxBus subscription; only events posted after this call
        // arrive.
        BlockingQueue<T> q = new LinkedBlockingQueue<>();
        subs.add(RxBus.getDefault().register(type).subscribe(q::add));
        return q;
    }

    /**
     * Polls with await until some queued item matches, then removes it. A second next with the
     * same predicate therefore returns the following event, as when a refused second follow of the
     * same uid is read after the first.
     */
    private static <T> T next(BlockingQueue<T> q, Predicate<T> match) {
        AtomicReference<T> got = new AtomicReference<>();
        await(() -> {
            for (T t : q) {
                if (match.test(t)) {
                    q.remove(t);
                    got.set(t);
                    return true;
                }
            }
            return false;
        });
        return got.get();
    }

    /**
     * Stores either the value or the error in one reference and waits until it is non-null; an
     * error is rethrown as AssertionError so the test fails with the cause.
     */
    private static <T> T get(Single<T> single) {
        AtomicReference<Object> out = new AtomicReference<>();
        single.subscribe(out::set, out::set);
        await(() -> out.get() != null);
        if (out.get() instanceof Throwable) {
            throw new AssertionError((Throwable) out.get());
        }
        @SuppressWarnings("unchecked") T t = (T) out.get();
        return t;
    }

    /**
     * Returns null when the Completable completes and the throwable when it fails; the done flag
     * is needed because completion stores nothing in out.
     */
    private static Throwable error(Completable c) {
        AtomicReference<Throwable> out = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        c.subscribe(() -> done.set(true), out::set);
        await(() -> done.get() || out.get() != null);
        return out.get();
    }

    /**
     * The number of requests ServiceServer has received for MAX and the given min; tests read it
     * before and after a step and compare.
     */
    private int sent(int min) {
        return ServiceServer.get().received(MAX, min);
    }

    /**
     * Builds a map from alternating key and value arguments: map(a, false, 7L, false) gives
     * {a=false, 7=false}. Keys must be Long, which is why literals carry the L suffix.
     */
    private static Map<Long, Boolean> map(Object... kv) {
        Map<Long, Boolean> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((Long) kv[i], (Boolean) kv[i + 1]);
        }
        return m;
    }

    // ---- jobs ----

    @Test
    public void followAndUnfollowAnswerThroughEventsClientsAndCache() {
        // All three queues are opened before the first call so that no reply is lost.
        BlockingQueue<ISubscribeClient_onSubscribeResult_EventArgs> subRes = listen(ISubscribeClient_onSubscribeResult_EventArgs.class);
        BlockingQueue<ISubscribeClient_onSubscribeResultWithContext_EventArgs> ctxRes = listen(ISubscribeClient_onSubscribeResultWithContext_EventArgs.class);
        BlockingQueue<ISubscribeClient_onUnSubscribeResult_EventArgs> unsubRes = listen(ISubscribeClient_onUnSubscribeResult_EventArgs.class);
        long a = 60001L;

        // One follow posts both a plain result and a with-context result, and both are checked.
        core.subscribe(a);
        assertTrue(next(subRes, e -> e.getAnchorUid() == a).isSuccess());
        assertTrue(next(ctxRes, e -> e.getAnchorUid() == a).isSuccess());
        assertTrue(server.follows(ME, a));
        // A successful follow also writes Subscribe into the core's cache for that uid.
        assertEquals(QueryResult.Subscribe, core.getQuerySubscribeResultHashMap(a));
        // The client callback may arrive after the RxBus event, hence await instead of a direct
        // check.
        await(() -> clientCalls.contains("sub " + a + " true"));

        // Following again is refused by the server; its text is shown through SubscribeErrorHandler.
        assertFalse(core.subscribeWithContext(a).isEmpty());
        assertFalse(next(subRes, e -> e.getAnchorUid() == a).isSuccess());
        // The refused with-context result still carries its context.
        assertNotNull(next(ctxRes, e -> e.getAnchorUid() == a && !e.isSuccess()).getContext());
        assertEquals("已经关注过了", ShadowToast.getTextOfLatestToast());
        // For uid 0 the call returns an empty string.
        assertEquals("", core.subscribeWithContext(0));

        // Following one's own uid is refused with its own toast text.
        core.subscribe(ME);
        assertFalse(next(subRes, e -> e.getAnchorUid() == ME).isSuccess());
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());

        core.unSubscribe(a);
        assertTrue(next(unsubRes, e -> e.getAnchorUid() == a).isSuccess());
        assertFalse(server.follows(ME, a));
        // A successful unfollow flips the cached state to NoSubscribe.
        assertEquals(QueryResult.NoSubscribe, core.getQuerySubscribeResultHashMap(a));
        await(() -> clientCalls.contains("unsub " + a + " true"));

        // An official account cannot be unfollowed; the server's extendInfo reaches the caller.
        long official = 60002L;
        // The official flag and the follow are set straight on the server, bypassing the core.
        server.setOfficial(official);
        server.follow(ME, official);
        core.unSubscribe(official);
        ISubscribeClient_onUnSubscribeResult_EventArgs refused = next(unsubRes, e -> e.getAnchorUid() == official);
        assertFalse(refused.isSuccess());
        // The refusal's extendInfo carries the server's code under the key ATCODE, and the server
        // keeps the follow.
        assertEquals("OfficialUsers", refused.getExtendInfo().get("ATCODE"));
        assertTrue(server.follows(ME, official));
    }

    @Test
    public void followWithDeviceDataSendsImeiAndMac() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The device id and Wi-Fi MAC are shadowed before subscribeUid reads them.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864000000000017");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        BlockingQueue<ISubscribeClient_onSubscribeResult_EventArgs> subRes = listen(ISubscribeClient_onSubscribeResult_EventArgs.class);

        core.subscribeUid(60101L);
        assertTrue(next(subRes, e -> e.getAnchorUid() == 60101L).isSuccess());
        // followDevice returns the device fields the server recorded with this follow: type "1"
        // plus the shadowed IMEI and MAC.
        Map<String, String> device = server.followDevice(ME, 60101L);
        assertEquals("1", device.get("type"));
        assertEquals("864000000000017", device.get("device_imei"));
        assertEquals("02:11:22:33:44:55", device.get("device_mac"));
    }

    @Test
    public void reactiveFollowAndUnfollow() {
        BlockingQueue<ISubscribeClient_onUnSubscribeResult_EventArgs> unsubRes = listen(ISubscribeClient_onUnSubscribeResult_EventArgs.class);
        long a = 60201L;

        // The Single resolves to the server's BookAnchorRsp, and the cache and client callback are
        // updated as with subscribe.
        SubscribeProtocol.BookAnchorRsp rsp = get(core.subscribeSingle(a));
        assertTrue(rsp.isSuccess());
        assertTrue(server.follows(ME, a));
        assertEquals(QueryResult.Subscribe, core.getQuerySubscribeResultHashMap(a));
        assertTrue(clientCalls.contains("sub " + a + " true"));

        // A refused follow still completes; the refusal text is shown.
        assertNull(error(core.subscribeObservable(a)));
        assertEquals("已经关注过了", ShadowToast.getTextOfLatestToast());

        // A successful unfollow reports result 0 and still posts the unfollow event.
        assertEquals(0, get(core.unSubscribeSingle(a)).result.intValue());
        assertTrue(next(unsubRes, e -> e.getAnchorUid() == a).isSuccess());
        assertEquals(QueryResult.NoSubscribe, core.getQuerySubscribeResultHashMap(a));

        // Unfollowing a uid that is not followed also completes without error; the refusal arrives
        // as a failed event and a toast.
        assertNull(error(core.unSubscribeObservable(a)));
        assertFalse(next(unsubRes, e -> e.getAnchorUid() == a).isSuccess());
        assertEquals("还没有关注", ShadowToast.getTextOfLatestToast());
        // Uid 0 is rejected with an error whose message names the uid.
        assertEquals("取消关注的uid 0不合法", error(core.unSubscribeObservable(0)).getMessage());
    }

    @Test
    public void logoutAndKickOffResetTheFollowStateAndTheReactiveFormsRefuse() {
        long a = 60301L;
        assertTrue(get(core.subscribeSingle(a)).isSuccess());
        // The living-tips flag is set so the test can show that logout resets it.
        core.updateBookAnchorLivingTipsShowState(true);
        assertTrue(core.queryBookAnchorLivingTipsShowState());

        ((ILoginCore) CoreFactory.getCore(ILoginCore.class)).logout();
        // Logout is handled on the main looper; idling runs it before the state is checked.
        idle();
        assertFalse(LoginUtil.isLogined());
        // Logout drops the cached state to NoCache instead of NoSubscribe.
        assertEquals(QueryResult.NoCache, core.getQuerySubscribeResultHashMap(a));
        assertFalse(core.queryBookAnchorLivingTipsShowState());

        // Counts requests before the logged-out calls; the equal count afterward shows none of
        // them reached the server.
        int before = sent(0x41);
        assertEquals("需要先登陆才能关注", error(core.subscribeObservable(a)).getMessage());
        assertEquals("需要先登陆才能关注", error(core.unSubscribeObservable(a)).getMessage());
        // Logged out, the query-all form answers false for every uid without asking the server.
        assertEquals(map(a, false, 7L, false), get(core.querySubscribeAllObservable(Arrays.asList(a, 7L))));
        assertEquals(before, sent(0x41));

        login();
        // After logging in again the query refills the cache from the server.
        assertTrue(get(core.querySubscribeObservable(a)));
        assertEquals(QueryResult.Subscribe, core.getQuerySubscribeResultHashMap(a));
        core.updateBookAnchorLivingTipsShowState(true);
        // The kick-off event is posted straight on RxBus; the core handles it asynchronously,
        // hence the await.
        RxBus.getDefault().post(new KickoffEventArgs(2, "帐号在其他设备登录"));
        await(() -> core.getQuerySubscribeResultHashMap(a) == QueryResult.NoCache);
        assertFalse(core.queryBookAnchorLivingTipsShowState());
    }

    @Test
    public void isFollowedMergesRequestsPerUserAndUsesTheCache() {
        BlockingQueue<IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs> res = listen(IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs.class);
        long b1 = 60401L, b2 = 60402L, b3 = 60403L;
        server.follow(ME, b1);
        server.follow(OTHER, b2);
        // Clearing the cache for all three uids makes the first queries go to the server.
        core.clearCache(b1);
        core.clearCache(b2);
        core.clearCache(b3);
        int before = sent(0x47);

        // Three asks within 500 ms go out as one request per user.
        core.queryBookAnchorBatchReq(ME, Arrays.asList(b1, b2));
        core.queryBookAnchorBatchReq(OTHER, Arrays.asList(b1, b2));
        core.queryBookAnchorBatchReq(ME, Arrays.asList(b3));
        // ME's two asks are merged into one answer: b1 true because ME follows it, b2 false
        // because only OTHER does, b3 false.
        assertEquals(map(b1, true, b2, false, b3, false), next(res, e -> e.getUid() == ME).getFriendList());
        assertEquals(map(b1, false, b2, true), next(res, e -> e.getUid() == OTHER).getFriendList());
        // Two requests for three asks: one per user.
        assertEquals(before + 2, sent(0x47));
        assertEquals(QueryResult.Subscribe, core.getQuerySubscribeResultHashMap(b1));

        // Cached for the logged-in user: answered at once without a request.
        core.querySubscribe(b1);
        // The cached answer holds only the uid that was asked for.
        assertEquals(map(b1, true), next(res, e -> e.getUid() == ME).getFriendList());
        assertEquals(before + 2, sent(0x47));

        // A forced refresh with a warm cache asks the server again.
        server.follow(ME, b2);
        core.queryBookAnchorBatchReq(ME, Arrays.asList(b2), false);
        // The server now reports b2 as followed, which the refresh writes into the cache.
        assertEquals(map(b2, true), next(res, e -> e.getUid() == ME).getFriendList());
        assertEquals(before + 3, sent(0x47));
        assertEquals(QueryResult.Subscribe, core.getQuerySubscribeResultHashMap(b2));

        // The buffer hands disposal on: a subscriber that leaves ends the stream above it.
        PublishSubject<SubscribeProtocol.BookAnchorBatchReq> asks = PublishSubject.create();
        // The stream is subscribed with test() and disposed at once; the uid predicate answers
        // false for every uid.
        asks.lift(new QuerySubscribeBuffer(500, TimeUnit.MILLISECONDS, uid -> false)).test().dispose();
        assertFalse(asks.hasObservers());
    }

    @Test
    public void isFollowedReactiveForms() {
        BlockingQueue<IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs> res = listen(IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs.class);
        long c1 = 60501L, c2 = 60502L;
        server.follow(ME, c1);

        assertTrue(get(core.querySubscribeObservable(c1)));
        assertEquals(map(c1, true), next(res, e -> e.getUid() == ME).getFriendList());

        // Clears the server's follows while the core's cache still says c1 is followed.
        server.clear();
        int before = sent(0x47);
        assertTrue(get(core.querySubscribeObservable(c1)));          // from the cache
        assertEquals(before, sent(0x47));
        // The false argument skips the cache; the server's answer also overwrites the cached
        // state.
        assertFalse(get(core.querySubscribeObservable(c1, false)));  // from the server
        assertEquals(QueryResult.NoSubscribe, core.getQuerySubscribeResultHashMap(c1));

        server.follow(ME, c2);
        // The query-all form returns one entry per asked uid.
        assertEquals(map(c1, false, c2, true), get(core.querySubscribeAllObservable(Arrays.asList(c1, c2))));
    }

    @Test
    public void followListCountsAndLiveNumbers() {
        long d1 = 60601L, d2 = 60602L, d3 = 60603L;
        server.follow(ME, d1);
        server.follow(ME, d2);
        server.follow(ME, d3);
        server.follow(OTHER, d1);
        // These profile fields feed the SubscribeInfo checked below: isliving "1" becomes isLiving
        // true, and the channel strings become topCid 100 and subCid 200.
        UserModule.User anchor = UserModule.get().user(d1);
        anchor.im.put("nick", "anchor one");
        anchor.profile.put("isliving", "1");
        anchor.profile.put("topCid", "100");
        anchor.profile.put("subCid", "200");
        BlockingQueue<ISubscribeClient_onGetSubscribeList_EventArgs> list = listen(ISubscribeClient_onGetSubscribeList_EventArgs.class);
        BlockingQueue<ISubscribeClient_onQuerySubscribeNumResult_EventArgs> num = listen(ISubscribeClient_onQuerySubscribeNumResult_EventArgs.class);
        BlockingQueue<IAttentionFriendClient_onQueryBookAnchorLivingNumResult_EventArgs> living = listen(IAttentionFriendClient_onQueryBookAnchorLivingNumResult_EventArgs.class);
        BlockingQueue<IEntClient_onReceiveWithOutTarget_EventArgs> untargeted = listen(IEntClient_onReceiveWithOutTarget_EventArgs.class);

        // Page 1 of size 2 over three follows is not the end.
        core.requestSubscribeList(ME, 1, 2);
        ISubscribeClient_onGetSubscribeList_EventArgs page1 = next(list, e -> e.getUid() == ME);
        assertFalse(page1.isEnd());
        assertEquals(2, page1.getSubscribeList().size());
        SubscribeInfo first = page1.getSubscribeList().get(0);
        assertEquals(d1, first.uid);
        assertEquals("anchor one", first.name);
        assertTrue(first.isLiving);
        assertEquals(100L, first.topCid);
        assertEquals(200L, first.subCid);
        // Two fans, because ME and OTHER both follow d1.
        assertEquals(2, first.fansCount);
        // Page 2 holds only d3 and ends the list, which also shows as the client call "list <ME> 1
        // true".
        core.requestSubscribeList(ME, 2, 2);
        ISubscribeClient_onGetSubscribeList_EventArgs page2 = next(list, e -> e.getUid() == ME);
        assertTrue(page2.isEnd());
        assertEquals(d3, page2.getSubscribeList().get(0).uid);
        await(() -> clientCalls.contains("list " + ME + " 1 true"));

        core.querySubscribeNum(d1);
        assertEquals(2, next(num, e -> e.getUid() == d1).getCount());
        await(() -> clientCalls.contains("num " + d1 + " 2"));

        core.queryBookAnchorLivingNumReq(ME);
        // Only d1 is marked living, so the living count is 1.
        assertEquals(1, next(living, e -> e.getUid() == ME).getCount());

        // "Book living num" is answered, but the core has no reply branch for it: it arrives untargeted.
        core.queryBookLivingNumReq(ME);
        // The untargeted event is matched by its protocol ids.
        next(untargeted, e -> e.getMax() == MAX && e.getMin() == 0x52);
    }

    @Test
    public void friendsAndBookings() {
        long f1 = 60701L, f2 = 60702L, f3 = 60703L;
        // Two friends, of whom only f1 is followed, plus a plain booking of uid 777.
        server.befriend(ME, f1);
        server.befriend(ME, f2);
        server.follow(ME, f1);
        server.book(ME, 777L);
        core.clearCache(f1);
        BlockingQueue<IAttentionFriendClient_onQueryAttentionFriendNumResult_EventArgs> num = listen(IAttentionFriendClient_onQueryAttentionFriendNumResult_EventArgs.class);
        BlockingQueue<IAttentionFriendClient_onQueryAttentionFriendListInfoResult_EventArgs> list = listen(IAttentionFriendClient_onQueryAttentionFriendListInfoResult_EventArgs.class);
        BlockingQueue<IAttentionFriendClient_onQueryBookAnchorSingleResult_EventArgs> single = listen(IAttentionFriendClient_onQueryBookAnchorSingleResult_EventArgs.class);
        BlockingQueue<IAttentionFriendClientOnQueryNoBookFriendListEventArgs> noBook = listen(IAttentionFriendClientOnQueryNoBookFriendListEventArgs.class);
        BlockingQueue<IAttentionFriendClientOnBatchAttentionUserResultEventArgs> batch = listen(IAttentionFriendClientOnBatchAttentionUserResultEventArgs.class);
        BlockingQueue<IAttentionFriendOnQueryTwoWayBookNoFriendEventArgs> twoWay = listen(IAttentionFriendOnQueryTwoWayBookNoFriendEventArgs.class);

        core.queryAttentionFriendNum(ME);
        // Only one friend is also followed, so the count is 1.
        assertEquals(1, next(num, e -> e.getUid() == ME).getCount());
        core.queryAttentionFriendListInfoReq(ME, 1, 10);
        IAttentionFriendClient_onQueryAttentionFriendListInfoResult_EventArgs friends = next(list, e -> e.getUid() == ME);
        assertTrue(friends.isEnd());
        assertEquals(1, friends.getFriendList().size());
        assertEquals(f1, friends.getFriendList().get(0).uid);
        // The friend list reply also fills the cache for f1, which was cleared above.
        assertEquals(QueryResult.Subscribe, core.getQuerySubscribeResultHashMap(f1));

        core.queryBookAnchorSingleReq(ME, f1);
        // Result 1 for a followed friend and for a plain booking, 0 for a uid with neither.
        assertEquals(1, next(single, e -> e.getObjectId() == f1).getResult());
        core.queryBookAnchorSingleReq(ME, 777L);
        assertEquals(1, next(single, e -> e.getObjectId() == 777L).getResult());
        core.queryBookAnchorSingleReq(ME, 778L);
        assertEquals(0, next(single, e -> e.getObjectId() == 778L).getResult());

        core.queryNoBookFriednsList(ME);
        IAttentionFriendClientOnQueryNoBookFriendListEventArgs nb = next(noBook, e -> e.getUid() == ME);
        assertTrue(nb.isSuccess());
        // Friends that ME does not follow: only f2.
        assertEquals(Arrays.asList(f2), nb.getNoBookList());
        core.queryNoBookFriednsList(0);
        // A query for uid 0 is answered with a failure.
        assertFalse(next(noBook, e -> e.getUid() == 0).isSuccess());

        core.batchAttentionUsers(ME, Arrays.asList(new Uint32(f2), new Uint32(f3)));
        assertTrue(next(batch, e -> e.getUid() == ME).isSuccess());
        assertTrue(server.follows(ME, f2) && server.follows(ME, f3));
        // The batch follow writes Subscribe into the cache for each uid it follows.
        assertEquals(QueryResult.Subscribe, core.getQuerySubscribeResultHashMap(f3));
        core.batchAttentionUsers(OTHER, Arrays.asList(new Uint32(f2)));
        // The same batch for OTHER, who is not the logged-in user, is refused.
        assertFalse(next(batch, e -> e.getUid() == OTHER).isSuccess());

        // f3 follows back and is no friend; f1 follows back but is a friend.
        server.follow(f3, ME);
        server.follow(f1, ME);
        core.queryTwoWayBookNoFriend(ME);
        IAttentionFriendOnQueryTwoWayBookNoFriendEventArgs tw = next(twoWay, e -> e.getUid() == ME);
        assertEquals(0, tw.getResult());
        // Only f3 counts, so the size is 1.
        assertEquals(1, tw.getSize());
    }

    @Test
    public void unfollowThatCannotBeSentIsReportedAsUnfollowFailure() {
        BlockingQueue<ISubscribeClient_onSubscribeResult_EventArgs> subRes = listen(ISubscribeClient_onSubscribeResult_EventArgs.class);
        BlockingQueue<ISubscribeClient_onUnSubscribeResult_EventArgs> unsubRes = listen(ISubscribeClient_onUnSubscribeResult_EventArgs.class);
        // Moves the service to connecting and waits until the ent core no longer reports ready, so
        // the unfollow cannot be sent.
        ServiceProtocol.Factory.get().setSvcState(ServiceProtocol.SVC_STATE_CONNECTING);
        await(() -> EntCoreManagerV2.INSTANCE.getSvcConnectState() != IEntClient.SvcConnectState.STATE_READY);
        try {
            core.unSubscribe(60801L);
            // Advances the main looper by up to four steps of three seconds, settling between
            // steps, and stops as soon as an unfollow result arrives, so delayed failure handling
            // can run.
            for (int i = 0; i < 4 && unsubRes.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                PluginTestStart.settle(200);
            }
            assertFalse(next(unsubRes, e -> e.getAnchorUid() == 60801L).isSuccess());
            // The failure must show only as an unfollow result; no follow result may be posted.
            assertTrue(subRes.isEmpty());
        } finally {
            // Restores the ready state even if an assertion failed, so later tests do not start
            // disconnected.
            ServiceServer.get().setReady();
            await(() -> EntCoreManagerV2.INSTANCE.getSvcConnectState() == IEntClient.SvcConnectState.STATE_READY);
        }
    }
}
