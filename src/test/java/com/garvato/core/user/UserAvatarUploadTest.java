package com.garvato.core.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvato.core.CoreFactory;
import com.garvato.core.UriProvider;
import com.garvato.core.auth.AuthCoreImpl;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginType;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.IUserClient_onUploadPortrait_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.server.HttpStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

/**
 * The avatar upload of UserCoreImpl against the HTTP stand-in: the rule that the multipart fields uid
 * and cookie come from the current login, not from the profile being updated (the success path itself
 * is in UserCoreTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UserAvatarUploadTest {
    private static final long OTHER = 61000077L; // a profile that is neither signed in nor cached

    @Before
    public void setUp() {
        PluginTestStart.start();
        if (!LoginUtil.isLogined()) {
            ((AuthCoreImpl) CoreFactory.getCore(ILoginCore.class)).login("ycloud_demo",
                    LoginProtocol.Factory.get().getPasswdSha1("ycloud2024"), LoginType.Passport, UserInfo.OnlineState.Online);
            waitFor(LoginUtil::isLogined);
        }
    }

    @Test
    public void uploadForAnotherProfileSendsTheLoginUidAndCachesTheGivenObject() {
        IUserCore core = CoreFactory.getCore(IUserCore.class);
        LinkedBlockingQueue<IUserClient_onUploadPortrait_EventArgs> events = new LinkedBlockingQueue<>();
        Disposable sub = RxBus.getDefault().register(IUserClient_onUploadPortrait_EventArgs.class).subscribe(events::add);
        byte[] image = ("jpeg bytes of " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        UserInfo other = new UserInfo();
        other.userId = OTHER;
        assertNull(core.getCacheUserInfoByUid(OTHER));
        try {
            core.reqUploadPortrait(image, other);
            waitFor(() -> !events.isEmpty());
        } finally {
            sub.dispose();
        }

        List<HttpStandIn.Received> got = HttpStandIn.get().received(UriProvider.UPLOAD_HDLOGO_URL);
        HttpStandIn.Received request = got.get(got.size() - 1);
        assertArrayEquals(image, request.files.get("screenshot").data);
        assertEquals(String.valueOf(LoginUtil.getUid()), request.params.get("uid"));
        assertEquals(((ILoginCore) CoreFactory.getCore(ILoginCore.class)).getCookie(), request.params.get("cookie"));

        // the profile was not cached, so the caller's own object takes the urls and is cached
        Map<String, String> urls = events.poll().getUrls();
        assertSame(other, core.getCacheUserInfoByUid(OTHER));
        assertEquals(urls.get("640*640"), other.iconUrl_640_640);
        assertEquals(0, other.iconIndex);
    }

    private static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
