/*
 * Checks where user profile answers come from: the memory cache, the local database or the server,
 * as told by the isLocal flag of events captured from the bus. Each test starts the plugin
 * environment, takes the user core from the factory, and seeds server users through newUser or
 * database rows through row before it sends requests. Answers arrive asynchronously, so assertions
 * wait on the captured lists with first and await rather than reading them straight after a call.
 * Tests that log in change server records, so they restore them in finally blocks, and tearDown
 * logs out.
 */
package com.garvato.core.user;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.capture;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.GUEST_UID;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.first;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreFactory;
import com.garvato.core.UriProvider;
import com.garvato.core.db.DbAuth;
import com.garvato.core.im.event.BuddyInfoChangedEventArgs;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.plugin.main.events.IUserClient_onImUserInfoChanged_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestBasicUserInfo_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestDetailUserInfo_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestEditUser_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onUploadPortrait_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.server.HttpStandIn;
import com.yy.mobile.server.UserModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class UserCoreTest {

    /**
     * Holds every subscription made by capture; tearDown clears it so one test's listeners stop
     * collecting events before the next test starts.
     */
    private final CompositeDisposable subs = new CompositeDisposable();
    private IUserCore core;
    /**
     * Detail events are captured from setUp onward, so every test sees each requestDetailUserInfo
     * answer; tests clear the list before a step whose answer must be told apart from earlier
     * ones.
     */
    private List<IUserClient_onRequestDetailUserInfo_EventArgs> details;

    @Before
    public void setUp() {
        // The environment starts first, then the core is fetched, then capture subscribes, so the
        // listener is in place before any request in a test can answer.
        PluginTestStart.start();
        core = CoreFactory.getCore(IUserCore.class);
        details = capture(subs, IUserClient_onRequestDetailUserInfo_EventArgs.class);
    }

    @After
    public void tearDown() {
        // Ends any session a test opened, so the next test starts signed out.
        PluginTestStart.logout();
        subs.clear();
    }

    /**
     * Registers the uid with the server user module, with IM fields nick and yyno, where yyno is
     * uid + 1000: 61000001 gives 61001001, the yyId the first test expects. It returns the uid so
     * calls can be nested inside requests.
     */
    private static long newUser(long uid, String nick) {
        UserModule.User u = UserModule.get().user(uid);
        u.im.put("nick", nick);
        u.im.put("yyno", String.valueOf(uid + 1000));
        return uid;
    }

    /**
     * Builds a minimal row to save straight into the user database; updateTime is the field the
     * freshness test varies.
     */
    private static UserInfo row(long uid, String nick, long updateTime) {
        UserInfo info = new UserInfo();
        info.userId = uid;
        info.nickName = nick;
        info.updateTime = updateTime;
        return info;
    }

    @Test
    public void detailInfoMissesMemoryAndDbThenComesFromServerThenFromMemory() {
        long uid = newUser(61000001L, "first user");

        // Nothing is cached or stored for this uid, so the answer must come from the server
        // (isLocal false) and must then be readable from the memory cache.
        core.requestDetailUserInfo(uid, false);
        IUserClient_onRequestDetailUserInfo_EventArgs e = first("server detail", details, d -> d.getUserId() == uid);
        assertFalse(e.isLocal());
        assertEquals("first user", e.getInfo().nickName);
        assertEquals(61001001L, e.getInfo().yyId);
        assertEquals("first user", core.getCacheUserInfoByUid(uid).nickName);

        // Cleared so that get(0) is the answer to the second request. It is read without await, so
        // the cached answer must already be posted when the call returns.
        details.clear();
        core.requestDetailUserInfo(uid, false);
        assertTrue(details.get(0).isLocal());

        // The one-argument overload returns a reactive source; test() subscribes to it and await
        // waits until exactly one value has arrived.
        TestObserver<UserInfo> maybe = core.requestDetailUserInfo(newUser(61000009L, "maybe user")).test();
        await("maybe answer", () -> maybe.valueCount() == 1);
        assertEquals("maybe user", maybe.values().get(0).nickName);
    }

    @Test
    public void dbRowsAnswerOnThePluginBusAndOnlyRowsTwoHoursOldAreRefreshed() {
        // Rows go straight into the user database, so the core's first answer for these uids comes
        // from storage rather than from the server.
        IUserDbCore db = DbAuth.getDb(IUserDbCore.class);
        long now = System.currentTimeMillis();
        long stale = newUser(61000002L, "server nick");
        long fresh = newUser(61000003L, "server nick");
        // The stale row is dated 3 * 3,600,000 = 10,800,000 ms back and the fresh row is dated
        // now. The stored nick differs from the server nick, so each answer shows its source.
        db.saveDetailUserInfo(row(stale, "stored nick", now - 3 * 3600_000L));
        db.saveDetailUserInfo(row(fresh, "stored nick", now));

        core.requestDetailUserInfo(stale, false);
        core.requestDetailUserInfo(fresh, false);
        // Both uids are first answered locally; only the stale one then gets a second, non-local
        // answer carrying the server nick.
        assertTrue(first("db stale", details, d -> d.getUserId() == stale).isLocal());
        assertEquals("stored nick", first("db fresh", details, d -> d.getUserId() == fresh).getInfo().nickName);
        assertEquals("server nick", first("refresh", details, d -> d.getUserId() == stale && !d.isLocal()).getInfo().nickName);

        List<IUserClient_onRequestBasicUserInfo_EventArgs> basics = capture(subs, IUserClient_onRequestBasicUserInfo_EventArgs.class);
        long a = newUser(61000004L, "batch a");
        db.saveDetailUserInfo(row(a, "stored a", now));
        // Both ids in the batch have rows stored just now, so one local event with two entries is
        // expected, matched by the returned ctx.
        String ctx = core.requestBasicUserInfo(Arrays.asList(fresh, a), false);
        IUserClient_onRequestBasicUserInfo_EventArgs local = first("batch from db", basics, b -> b.getCtx().equals(ctx));
        assertTrue(local.isLocal());
        assertEquals(2, local.getInfoList().size());
        // settle(500) gives any background refresh time to arrive. One basic event in total and no
        // non-local detail for fresh show that no server round trip happened.
        PluginTestStart.settle(500);
        assertEquals("rows are fresh: no refresh", 1, basics.size());
        assertFalse(details.stream().anyMatch(d -> d.getUserId() == fresh && !d.isLocal()));
    }

    @Test
    public void batchInfoComesFromServerWithItsCtxThenFromMemory() {
        List<IUserClient_onRequestBasicUserInfo_EventArgs> basics = capture(subs, IUserClient_onRequestBasicUserInfo_EventArgs.class);
        List<Long> ids = Arrays.asList(newUser(61000005L, "b1"), newUser(61000006L, "b2"));

        // The ctx is returned at once and later matched against the event; the test requires it to
        // begin with "1_".
        String ctx = core.requestBasicUserInfo(ids, false);
        assertTrue(ctx.startsWith("1_"));
        IUserClient_onRequestBasicUserInfo_EventArgs e = first("batch", basics, b -> b.getCtx().equals(ctx));
        assertFalse(e.isLocal());
        // The event keeps the request's order: the id list equals ids and b2's info is at index 1.
        assertEquals(ids, e.getUserIdList());
        assertEquals("b2", e.getInfoList().get(1).nickName);

        // The same ids asked again are answered locally from memory, under the new ctx this call
        // returns.
        String again = core.requestBasicUserInfo(ids, false);
        assertTrue(first("cached batch", basics, b -> b.getCtx().equals(again)).isLocal());
    }

    @Test
    public void editUserChangesTheServerRecordAndTheCacheUnlessBlocked() {
        // Editing needs a signed-in user, and the login detail must be cached before the test can
        // take and change it.
        PluginTestStart.login(PluginTestStart.GUEST, PluginTestStart.GUEST_PASSWORD, GUEST_UID);
        List<IUserClient_onRequestEditUser_EventArgs> edits = capture(subs, IUserClient_onRequestEditUser_EventArgs.class);
        await("login detail", () -> core.getCacheLoginUserInfo() != null);

        UserInfo mine = core.getCacheLoginUserInfo();
        String oldNick = mine.nickName;
        // The cached object is changed in place and sent. Code 0, the server record's new IM nick
        // and a detail event with the new nick together show the edit reached both the server and
        // the cache.
        mine.nickName = "guest renamed";
        core.requestEditUser(mine);
        assertEquals(0, first("edit", edits, x -> true).getCode());
        assertEquals("guest renamed", UserModule.get().find(GUEST_UID).im.get("nick"));
        assertEquals("guest renamed", first("edited detail", details, d -> d.getUserId() == GUEST_UID
                && "guest renamed".equals(d.getInfo().nickName)).getInfo().nickName);

        edits.clear();
        // A blockedUntil an hour ahead makes the server refuse the edit with code 1 and a message
        // of fixed prefix. The finally block resets the block and the nick even when an assertion
        // fails, so later tests see the original guest record.
        UserModule.get().find(GUEST_UID).blockedUntil = System.currentTimeMillis() + 3600_000L;
        try {
            core.requestEditUser(mine);
            IUserClient_onRequestEditUser_EventArgs blocked = first("blocked edit", edits, x -> true);
            assertEquals(1, blocked.getCode());
            assertTrue(blocked.getMsg(), blocked.getMsg().startsWith("您因违反规定"));
        } finally {
            UserModule.get().find(GUEST_UID).blockedUntil = 0;
            UserModule.get().find(GUEST_UID).im.put("nick", oldNick);
        }
    }

    @Test
    public void avatarUploadsAsMultipartAndUpdatesTheCacheOrReportsTheError() throws Exception {
        List<IUserClient_onUploadPortrait_EventArgs> uploads = capture(subs, IUserClient_onUploadPortrait_EventArgs.class);
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        // Signed out, the upload is refused and the event carries an error.
        core.reqUploadPortrait(image, new UserInfo());
        assertNotNull("logged out: refused", first("refused upload", uploads, x -> true).getError());

        PluginTestStart.login(PluginTestStart.GUEST, PluginTestStart.GUEST_PASSWORD, GUEST_UID);
        await("login detail", () -> core.getCacheLoginUserInfo() != null);
        uploads.clear();
        core.reqUploadPortrait(image, core.getCacheLoginUserInfo());
        IUserClient_onUploadPortrait_EventArgs done = first("upload", uploads, x -> true);
        // URLs are keyed by size strings such as "100*100". The bytes fetched back through that
        // URL must equal the sent bytes, and the cached login profile must hold the same URL.
        String url = done.getUrls().get("100*100");
        assertArrayEquals(image, HttpStandIn.get().avatar(url));
        assertEquals(url, core.getCacheLoginUserInfo().iconUrl_100_100);
        assertTrue(core.isUploadPortrait());
        details.clear();
        // A detail request with true as its second argument must return the uploaded URL, which
        // shows the server kept it.
        core.requestDetailUserInfo(GUEST_UID, true);
        assertEquals("server keeps it", url, first("refresh", details, d -> d.getUserId() == GUEST_UID).getInfo().iconUrl_100_100);

        // The path overload is tested with a temp file: the event echoes the same path, and the
        // 640*640 URL goes into the cached profile.
        File file = File.createTempFile("clip", ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 9});
        uploads.clear();
        core.reqUploadPortrait(file.getPath(), core.getCacheLoginUserInfo());
        IUserClient_onUploadPortrait_EventArgs byPath = first("path upload", uploads, x -> true);
        assertEquals(file.getPath(), byPath.getPath());
        assertEquals(byPath.getUrls().get("640*640"), core.getCacheLoginUserInfo().iconUrl_640_640);
    }

    /** The multipart uid and cookie come from the login, not from the profile being updated. */
    @Test
    public void avatarUploadForAnUncachedProfileSendsTheLoginUidAndCachesTheGivenObject() {
        PluginTestStart.login(PluginTestStart.DEMO, PluginTestStart.DEMO_PASSWORD, PluginTestStart.DEMO_UID);
        List<IUserClient_onUploadPortrait_EventArgs> uploads = capture(subs, IUserClient_onUploadPortrait_EventArgs.class);
        // The nanoTime suffix makes these bytes unique, so matching the last recorded request
        // against them cannot pass on an earlier upload.
        byte[] image = ("jpeg bytes of " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        UserInfo other = new UserInfo();
        other.userId = 61000077L; // neither signed in nor cached
        assertNull(core.getCacheUserInfoByUid(other.userId));
        core.reqUploadPortrait(image, other);
        Map<String, String> urls = first("upload", uploads, x -> true).getUrls();

        // The last request recorded on the upload URL is this one. Its "screenshot" file part
        // holds the bytes, and its uid and cookie params must be the demo login's, not the
        // profile's uid.
        List<HttpStandIn.Received> got = HttpStandIn.get().received(UriProvider.UPLOAD_HDLOGO_URL);
        HttpStandIn.Received request = got.get(got.size() - 1);
        assertArrayEquals(image, request.files.get("screenshot").data);
        assertEquals(String.valueOf(PluginTestStart.DEMO_UID), request.params.get("uid"));
        assertEquals(((ILoginCore) CoreFactory.getCore(ILoginCore.class)).getCookie(), request.params.get("cookie"));
        // the caller's own object takes the urls and is cached
        assertSame(other, core.getCacheUserInfoByUid(other.userId));
        // Besides the 640*640 URL, the given object ends with iconIndex 0.
        assertEquals(urls.get("640*640"), other.iconUrl_640_640);
        assertEquals(0, other.iconIndex);
    }

    @Test
    public void roleInfoAndThirdPartyUidsComeFromTheServiceChannel() {
        // Role and third-party uid lookups are reactive. Each test() subscription waits for one
        // value, then checks role 2 for uid 50012303.
        TestObserver<RoleInfoEntity> role = core.queryRoleInfo(50012303L).test();
        await("role", () -> role.valueCount() == 1);
        assertEquals(2, role.values().get(0).getRole());
        assertEquals(50012303L, role.values().get(0).getUid());

        // Two ids go in but only GUEST_UID comes back, so 123 yields no entry in the result list.
        TestObserver<List<Long>> ids = core.getYYUid(Arrays.asList(7700012302L, 123L)).test();
        await("yy uid", () -> ids.valueCount() == 1);
        assertEquals(Arrays.asList(GUEST_UID), ids.values().get(0));
    }

    @Test
    public void imNicknameChangeOfTheLoginUserUpdatesTheCache() {
        PluginTestStart.login(PluginTestStart.GUEST, PluginTestStart.GUEST_PASSWORD, GUEST_UID);
        await("login detail", () -> core.getCacheLoginUserInfo() != null);
        List<IUserClient_onImUserInfoChanged_EventArgs> changes = capture(subs, IUserClient_onImUserInfoChanged_EventArgs.class);

        // The change for another uid is posted first. One captured event, carrying the login uid,
        // shows that only the login user's change is forwarded, and the cached nick takes the new
        // value.
        RxBus.getDefault().post(new BuddyInfoChangedEventArgs(61000001L, "not me"));
        RxBus.getDefault().post(new BuddyInfoChangedEventArgs(GUEST_UID, "im nick"));
        assertEquals(GUEST_UID, first("im change", changes, x -> true).getUserId());
        assertEquals(1, changes.size());
        assertEquals("im nick", core.getCacheLoginUserInfo().nickName);
        // A uid never requested has no cache entry, so the lookup returns null.
        assertNull(core.getCacheUserInfoByUid(61999999L));
    }
}
