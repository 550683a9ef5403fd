/*
 * Robolectric tests of the service channel. Requests sent through IEntCore in its single,
 * flowable, mapper, coroutine and legacy forms reach handlers registered on ServiceServer, and the
 * replies come back decoded. Retries, timeouts, cancellation, broadcasts, connection state with
 * time sync, per-app cores and routing of mocked requests are covered too. Requests and replies
 * share the max type MAX and are told apart by min type. body() packs a string followed by a
 * Uint32, and EchoRsp.unString reads them back in that order. Timeouts follow ShadowSystemClock,
 * so tests advance the clock only after the server has counted each send. ServiceServer is a
 * shared singleton, so its received counts are read relative to a starting value.
 */
package com.garvato.core.ent;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.capture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreFactory;
import com.garvato.core.MobileServers;
import com.garvato.core.ent.event.IEntClient_onError_EventArgs;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.event.IEntClient_onSvcConnectChange_EventArgs;
import com.garvato.core.ent.protos.EntProtocolAdapter;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.v2.IEntCoreV2;
import com.garvato.core.ent.v2.ProtosMapperV2;
import com.garvato.core.ent.v2.ServiceApp;
import com.garvato.core.mock.IMockCore;
import com.garvato.core.mock.MockBean;
import com.garvato.core.subscribe.ISubscribeCore;
import com.garvato.core.subscribe.SubscribeProtocol;
import com.garvato.core.time.ITimestampCore;
import com.garvato.core.time.TimestampCoreImpl;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol;
import com.yy.mobile.sdkwrapper.yylive.utils.SvcUtils;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onQuerySubscribeNumResult_EventArgs;
import com.yy.mobile.server.MockModule;
import com.yy.mobile.server.ServiceServer;
import com.yy.mobile.server.SubscribeModule;
import com.yy.mobile.server.TimeModule;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvato.core.UriProvider;
import com.garvato.core.qos.IQosCore;
import com.garvato.core.qos.QosManager;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.sdkwrapper.qos.AbsQosManager;
import com.yy.mobile.sdkwrapper.qos.ReportUnitData;
import com.yy.mobile.server.HttpStandIn;
import com.yy.mobile.yyprotocol.core.Uint16;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Issue 5: the service channel from IEntCore to the service-server stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class EntServiceChannelTest {
    /**
     * Each min type selects a server behaviour. ECHO is answered by the handler in setUp, ECHO_RSP
     * is the reply type, SILENT has no handler here and gets no answer, PUSH is for server pushes,
     * and SLOW is answered after 300 ms.
     */
    static final int MAX = 0x7A01;
    static final int ECHO = 1, ECHO_RSP = 2, SILENT = 3, PUSH = 4, SLOW = 5;

    /**
     * A request whose min type each test chooses. The no-argument form is an empty ECHO request.
     */
    public static class EchoReq extends EntProtocolAdapter {
        final String text;
        final int n;

        public EchoReq() {
            this(ECHO, "", 0);
        }

        EchoReq(int min, String text, int n) {
            super(new Uint32(MAX), new Uint32(min));
            this.text = text;
            this.n = n;
        }

        @Override
        public void toString(ByteString bs) {
            // The body holds the text, then n as a Uint32. The echo handler pops them in the same
            // order.
            bs.setBytes(body(text, n));
        }
    }

    /**
     * n is a long because it is read from a Uint32.
     */
    public static class EchoRsp extends EntProtocolAdapter {
        String text;
        long n;

        public EchoRsp() {
            this(ECHO_RSP);
        }

        EchoRsp(int min) {
            super(new Uint32(MAX), new Uint32(min));
        }

        @Override
        public void unString(ByteString bs) {
            // Reads fields in the order body() writes them. The timeout test replies with an empty
            // body here and expects the request to end in an error.
            Unpack u = new Unpack(bs.getBytes());
            text = u.popString();
            n = u.popUint32().longValue();
        }
    }

    /**
     * Reuses EchoRsp decoding under min type PUSH, so pushes of that type decode into this class.
     */
    public static class PushMsg extends EchoRsp {
        public PushMsg() {
            super(PUSH);
        }
    }

    /**
     * Records what the legacy callbacks deliver. Copy-on-write lists let the test read while the
     * callbacks add from other threads.
     */
    static class LegacyCore extends AbstractBaseCore {
        final List<IEntProtocol> ok = new CopyOnWriteArrayList<>();
        final List<IEntClient_onError_EventArgs> failed = new CopyOnWriteArrayList<>();

        @Override
        public void onProtocolSuccess(IEntClient_onReceive_EventArgs e) {
            ok.add(e.getProtocol());
        }

        @Override
        public void onProtocolError(IEntClient_onError_EventArgs e) {
            failed.add(e);
        }
    }

    /**
     * For example, body("abc", 1) packs "abc" and then 1 as a Uint32.
     */
    static byte[] body(String text, long n) {
        return new Pack().push(text).push(new Uint32(n)).toBytes();
    }

    /**
     * The server is a singleton that keeps state across tests, so setUp registers its handlers
     * again before each one.
     */
    private final ServiceServer server = ServiceServer.get();
    private IEntCore core;

    @Before
    public void setUp() {
        PluginTestStart.start();
        core = CoreFactory.getCore(IEntCore.class);
        // echo: the text reversed and the number doubled
        server.register(MAX, ECHO, c -> {
            // For ("abc", 1), the reply is ("cba", 2). When the request carries header 0x7001 as
            // "hdr", ("map", 1) becomes "pam+hdr".
            Unpack u = c.unpack();
            String t = new StringBuilder(u.popString()).reverse().toString();
            String h = c.extend(0x7001);
            c.reply(MAX, ECHO_RSP, body(h == null ? t : t + "+" + h, u.popUint32().longValue() * 2));
        });
        // Sleeps 300 ms before replying "late". If interrupted, it sends no reply.
        server.register(MAX, SLOW, c -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
                return;
            }
            c.reply(MAX, ECHO_RSP, body("late", 0));
        });
    }

    @Test
    public void repliesReachTheirCallers() throws Exception {
        // Both requests are sent before either is awaited, so they are in flight together and each
        // reply has to reach its own caller.
        TestObserver<EchoRsp> a = core.sendAsSingle(EchoRsp.class, new EchoReq(ECHO, "abc", 1)).test();
        TestSubscriber<EchoRsp> b = core.sendAsFlowable(EchoRsp.class, new EchoReq(ECHO, "xyz", 20)).test();
        a.awaitDone(10, TimeUnit.SECONDS).assertComplete();
        b.awaitDone(10, TimeUnit.SECONDS).assertValueCount(1).assertComplete();
        assertEquals("cba", a.values().get(0).text);
        assertEquals(2, a.values().get(0).n);
        assertEquals("zyx", b.values().get(0).text);
        assertEquals(40, b.values().get(0).n);

        // the mapper form sends the caller's header too
        Map<Uint16, String> header = new HashMap<>();
        header.put(new Uint16(0x7001), "hdr");
        // Sends with EntNoRetryPolicy and the header map, and the mapper turns the reply into its
        // text.
        assertEquals("pam+hdr", core.sendAsFlowable(EchoRsp.class, new EchoReq(ECHO, "map", 1), new EntNoRetryPolicy(),
                header, (Function<EchoRsp, String>) rsp -> rsp.text).timeout(10, TimeUnit.SECONDS).blockingFirst());

        IEntCoreV2 v2 = CoreFactory.getCore(IEntCoreManagerV2Core.class).getEntCoreV2ByApp(MobileServers.sMobileSrv);
        // runBlocking is called with a raw Continuation. The result comes back wrapped in Success,
        // and its value is the reply: "kt" becomes "tk".
        @SuppressWarnings({"unchecked", "rawtypes"})
        Object r = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> v2.sendAsCoroutine(EchoRsp.class, new EchoReq(ECHO, "kt", 3), (Continuation) cont));
        assertEquals("tk", ((EchoRsp) ((Success<?>) r).getValue()).text);

        // the legacy form: the reply class comes from ProtosMapper, the reply goes to the cores
        // registered for the max type
        LegacyCore legacy = new LegacyCore();
        // The reply class and the legacy core are registered before sending. send returns a
        // non-null id for the request.
        ProtosMapper.add(EchoRsp.class);
        ProtosMapper.registerAbstractCore(MAX, legacy);
        assertTrue(core.send(new EchoReq(ECHO, "old", 4)) != null);
        // The legacy core receives the reply to "old" as "dlo".
        await(() -> !legacy.ok.isEmpty());
        assertEquals("dlo", ((EchoRsp) legacy.ok.get(0)).text);
    }

    @Test
    public void timeoutIsRetriedThenFailsWithThePolicyError() throws Exception {
        // A baseline count, because earlier tests may already have sent SILENT requests.
        int before = server.received(MAX, SILENT);
        TestObserver<EchoRsp> t = core.sendAsSingle(EchoRsp.class, new EchoReq(SILENT, "?", 0),
                new DefaultEntRetryPolicy(200, 2, 0f)).test();
        // Each step waits for the i-th send and then moves the clock 250 ms, past the policy's
        // 200. This policy sends three times in all, and after the last one the single fails with
        // EntTimeoutError.
        for (int i = 1; i <= 3; i++) {
            int sent = before + i;
            await(() -> server.received(MAX, SILENT) == sent);
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        }
        t.awaitDone(10, TimeUnit.SECONDS).assertError(EntTimeoutError.class);
        assertEquals(before + 3, server.received(MAX, SILENT));

        // a resend that cannot go out (no network) ends the request with that error
        TestObserver<EchoRsp> t2 = core.sendAsSingle(EchoRsp.class, new EchoReq(SILENT, "?", 0),
                new DefaultEntRetryPolicy(200, 2, 0f)).test();
        await(() -> server.received(MAX, SILENT) == before + 4);
        // The active network is removed before the clock moves, so the retry cannot go out. The
        // finally block puts it back for later tests.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        NetworkInfo active = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        try {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            t2.awaitDone(10, TimeUnit.SECONDS).assertError(EntNoConnectionError.class);
        } finally {
            net.setActiveNetworkInfo(active);
        }
        // The statistics record for this request carries the MAX/SILENT uri and code -1. The
        // trailing space keeps a longer min type from matching.
        awaitRecord("scode=50026 uri=" + MAX + "/" + SILENT + " ", "code=-1");

        // a reply that cannot be read ends the request with that error at once
        server.register(MAX, 6, c -> c.reply(MAX, ECHO_RSP, new byte[0]));
        // The min type 6 handler replies with an empty body. Any Throwable is accepted as the
        // error.
        core.sendAsSingle(EchoRsp.class, new EchoReq(6, "?", 0)).test().awaitDone(10, TimeUnit.SECONDS).assertError(Throwable.class);
    }

    /**
     * Waits until a single record contains every given part.
     */
    static void awaitRecord(String... parts) throws InterruptedException {
        await(() -> HiidoSDK.instance().getRecords().stream()
                .anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains)));
    }

    @Test
    public void qosReachesTheStatisticsStandIn() throws Exception {
        core.sendAsSingle(EchoRsp.class, new EchoReq(ECHO, "q", 0)).timeout(10, TimeUnit.SECONDS).blockingGet();
        // A successful ECHO request is recorded under 50026 with code 0.
        awaitRecord("scode=50026 uri=" + MAX + "/" + ECHO + " ", "code=0");

        HttpStandIn.get().route("/a2/qos", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes());
        });
        RequestManager.instance().submitStringQueryRequest(UriProvider.HTTP_BASE + "/a2/qos",
                new DefaultRequestParam(), r -> { }, e -> { });
        awaitRecord("scode=50027 uri=" + UriProvider.HTTP_BASE.replaceAll("(//[^/:]+).*", "$1"), "code=0");

        // The test expects this entry to be recorded with time 42 and code -1.
        CoreFactory.getCore(IQosCore.class).addEntry(QosManager.PROTOCOL_TYPE_IM, "im/a2", "tag", 42, true);
        awaitRecord("scode=50028 uri=im/a2 time=42 code=-1");

        AbsQosManager.report(Collections.singletonList(new ReportUnitData("sig.a2", 17, false, "10.0.0.1")));
        // The dot in "sig.a2" shows as a slash in the record, with time 17 and code 0.
        awaitRecord("scode=50029 uri=sig/a2 time=17 code=0");
    }

    @Test
    public void cancelledRequestNeitherTimesOutNorGetsItsReply() throws Exception {
        LegacyCore legacy = new LegacyCore();
        ProtosMapper.add(EchoRsp.class);
        ProtosMapper.registerAbstractCore(MAX, legacy);
        // Both requests use a 500 limit. The cancelled SLOW request's reply comes after 300 ms of
        // real time and must be dropped. The SILENT request times out once the clock moves 600 ms.
        String cancelled = core.send(new EchoReq(SLOW, "c", 0), new EntNoRetryPolicy(500));
        core.cancel(cancelled);
        core.send(new EchoReq(SILENT, "s", 0), new EntNoRetryPolicy(500));
        await(() -> server.received(MAX, SLOW) > 0);
        Thread.sleep(500); // the slow reply of the cancelled request has arrived
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        await(() -> legacy.failed.size() == 1);
        // The extra pause gives a second failure time to arrive; the assertions that follow
        // require exactly one, for SILENT.
        Thread.sleep(100);
        assertEquals(1, legacy.failed.size());
        assertEquals(SILENT, legacy.failed.get(0).getProtocol().getMinType().intValue());
        assertTrue(legacy.failed.get(0).getError() instanceof EntTimeoutError);
        assertTrue(legacy.ok.isEmpty());
    }

    @Test
    public void broadcastsReachSubscribersAndLegacyCores() throws Exception {
        LegacyCore legacy = new LegacyCore();
        // PushMsg is not added to ProtosMapper here. registerBroadcast alone lets the legacy core
        // receive the push as a PushMsg.
        ProtosMapper.registerAbstractCore(MAX, legacy);
        TestSubscriber<PushMsg> sub = core.registerBroadcast(PushMsg.class).test();
        server.push(MAX, PUSH, body("news", 7));
        // Blocks until the first push is delivered to the subscriber.
        sub.awaitCount(1);
        assertEquals("news", sub.values().get(0).text);
        assertEquals(7, sub.values().get(0).n);
        await(() -> !legacy.ok.isEmpty());
        assertTrue(legacy.ok.get(0) instanceof PushMsg);
        // Disposes the subscription so it does not outlive the test.
        sub.dispose();
    }

    @Test
    public void channelStateIsFollowedAndReadySynchronizesTime() throws Exception {
        // Collects each state change from the bus in order. The copy-on-write list is read while
        // events are added.
        List<IEntClient.SvcConnectState> seen = new CopyOnWriteArrayList<>();
        io.reactivex.disposables.Disposable d = RxBus.getDefault()
                .register(IEntClient_onSvcConnectChange_EventArgs.class).subscribe(e -> seen.add(e.getState()));
        // Cast to the implementation so the test can read getServerTimestamp directly.
        TimestampCoreImpl time = (TimestampCoreImpl) DartsApi.getDartsNullable(ITimestampCore.class);
        // the stored server time runs on the monotonic clock: move that clock 10 minutes on
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // A baseline for time-sync requests. Reaching ready should add exactly one.
        int syncs = server.received(TimeModule.MAX, TimeModule.MIN_REQ);
        // The state changes at once, and the first change event follows asynchronously.
        ServiceProtocol.Factory.get().setSvcState(ServiceProtocol.SVC_STATE_CONNECTING);
        assertEquals(IEntClient.SvcConnectState.STATE_CONNECTING, core.getSvcConnectState());
        await(() -> seen.size() == 1);
        // a request made while connecting waits and goes out 3 s later, once the channel is ready
        TestObserver<EchoRsp> waiting = core.sendAsSingle(EchoRsp.class, new EchoReq(ECHO, "wait", 1)).test();
        // setReady switches the state to READY at once, and the second change event follows
        // asynchronously.
        server.setReady();
        assertEquals(IEntClient.SvcConnectState.STATE_READY, core.getSvcConnectState());
        await(() -> seen.size() == 2);
        assertEquals(IEntClient.SvcConnectState.STATE_CONNECTING, seen.get(0));
        assertEquals(IEntClient.SvcConnectState.STATE_READY, seen.get(1));
        d.dispose();

        // Moving the clock 3000 ms releases the waiting request, whose reply "tiaw" is "wait"
        // reversed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        assertEquals("tiaw", waiting.awaitDone(10, TimeUnit.SECONDS).values().get(0).text);

        // ready -> a new sync: the server's machine clock is stored again
        await(() -> server.received(TimeModule.MAX, TimeModule.MIN_REQ) == syncs + 1);
        // After the sync, server time is within 5 000 ms of the current time.
        await(() -> Math.abs(time.getServerTimestamp() - System.currentTimeMillis()) < 5_000);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // After another 10 minutes on the clock, the assertion expects the server time to be ahead
        // by about 600 000 ms, within 5 000 ms.
        long ahead = time.getServerTimestamp() - System.currentTimeMillis();
        assertTrue("ahead=" + ahead, Math.abs(ahead - 600_000) < 5_000);
    }

    @Test
    public void coresArePerServiceAppAndSurviveAnEnvironmentSwitch() throws Exception {
        IEntCoreManagerV2Core mgr = CoreFactory.getCore(IEntCoreManagerV2Core.class);
        // Cores are cached per ServiceApp. Getting one for a new app also subscribes its app id,
        // 31999.
        ServiceApp app = new ServiceApp("A2_TEST_APP", 31999);
        IEntCoreV2 first = mgr.getEntCoreV2ByApp(app);
        assertSame(first, mgr.getEntCoreV2ByApp(app));
        assertNotSame(first, mgr.getEntCoreV2ByApp(MobileServers.sMobileSrv));
        assertTrue(ServiceProtocol.Factory.get().getSubscribedApps().contains(31999));
        // This broadcast registration is made on the first core. After the app is registered again
        // for the Test environment, the PUSH mapping is still found in the app's ProtosMapperV2.
        first.registerBroadcast(PushMsg.class);

        mgr.register(app, BaseEnv.SvcSetting.Test.ordinal());
        IEntCoreV2 second = mgr.getEntCoreV2ByApp(app);
        assertNotSame(first, second);
        assertFalse(mgr.getAllEntCoreV2().contains(first));
        assertEquals(BaseEnv.SvcSetting.Test.ordinal(), app.getCurrentEnvironment());
        assertSame(PushMsg.class, ProtosMapperV2.getInstanceByServiceApp(app).get(MAX, PUSH));

        // the server answers on the app id of the request, and only that app's core takes it
        EchoRsp r = second.sendAsFlowable(EchoRsp.class, new EchoReq(ECHO, "env", 1), new EntNoRetryPolicy(), null)
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        // The reply to "env" is "vne", and it arrives through the replaced core.
        assertEquals("vne", r.text);
        // Unsubscribes the test app id so later tests do not see it.
        SvcUtils.cancelSubscribe(new int[]{31999});
    }

    @Test
    public void testSettingSendsMockedRequestsToTheMockServer() throws Exception {
        long anchor = 61777001L;
        // The real follower count is read after following, so the mocked reply of 777 can be told
        // apart from it.
        SubscribeModule.get().follow(PluginTestStart.DEMO_UID, anchor);
        int real = SubscribeModule.get().followerCount(anchor);
        int num = SubscribeProtocol.MsgMinType.BOOK_ANCHOR_NUM_REQ.intValue();
        IMockCore mock = CoreFactory.getCore(IMockCore.class);
        // The current mock list is saved so that both the last query and the finally block can
        // restore it.
        List<MockBean> saved = new ArrayList<>(mock.getConfigureList());
        MockBean bean = new MockBean();
        bean.setMax(SubscribeModule.MAX);
        bean.setMin(num);
        bean.setMark("fans-777");
        bean.setRspMin("70");
        mock.addConfigureList(new ArrayList<>(Collections.singletonList(bean)));
        // The mocked reply packs the anchor uid and then 777, under the mark set on the bean.
        MockModule.get().setReply(SubscribeModule.MAX, num, "fans-777",
                SubscribeProtocol.MsgMinType.BOOK_ANCHOR_NUM_RSP.intValue(),
                new Pack().push(new Uint32(anchor)).push(new Uint32(777)).toBytes());
        ISubscribeCore follows = CoreFactory.getCore(ISubscribeCore.class);
        CompositeDisposable subs = new CompositeDisposable();
        List<ISubscribeClient_onQuerySubscribeNumResult_EventArgs> counts =
                capture(subs, ISubscribeClient_onQuerySubscribeNumResult_EventArgs.class);
        // The private mSvcSetting field is set by reflection. Under Product the query reaches the
        // server. Under Test the mocked request goes to the mock server, so the server's count and
        // the real follower count both stay unchanged.
        Field f = BaseEnv.class.getDeclaredField("mSvcSetting");
        f.setAccessible(true);
        Object setting = f.get(BaseEnv.instance());
        try {
            f.set(BaseEnv.instance(), BaseEnv.SvcSetting.Product);
            follows.querySubscribeNum(anchor);
            await("real count", () -> counts.size() == 1);
            assertEquals(real, counts.get(0).getCount());

            f.set(BaseEnv.instance(), BaseEnv.SvcSetting.Test);
            int sent = server.received(SubscribeModule.MAX, num);
            follows.querySubscribeNum(anchor);
            await("mocked count", () -> counts.size() == 2);
            assertEquals(777, counts.get(1).getCount());
            assertEquals(anchor, counts.get(1).getUid());
            assertEquals(sent, server.received(SubscribeModule.MAX, num));
            assertEquals(real, SubscribeModule.get().followerCount(anchor));

            // With the saved list restored, the bean is gone, and even under Test the query
            // returns the real count.
            mock.addConfigureList(saved);
            follows.querySubscribeNum(anchor);
            await("real count again", () -> counts.size() == 3);
            assertEquals(real, counts.get(2).getCount());
        } finally {
            // Restores the setting and the mock list, then disposes the captures, even when an
            // assertion fails.
            f.set(BaseEnv.instance(), setting);
            mock.addConfigureList(saved);
            subs.dispose();
        }
    }
}
