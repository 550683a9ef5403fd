package com.garvato.core.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvato.core.CoreFactory;
import com.garvato.core.auth.AuthCoreImpl;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginType;
import com.yy.mobile.bizmodel.login.LoginUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import io.reactivex.disposables.CompositeDisposable;

/** Waits, sign-in and event capture for the user/profile/login-card tests. */
public final class UserTestKit {

    private final CompositeDisposable mSubs = new CompositeDisposable();

    /** Runs main-looper work until the condition holds (at most 10 s). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets main-looper and worker replies settle for a short while. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Signs in with the password through the login core, as the login page does. */
    public static void login(String passport, String password, long uid) {
        AuthCoreImpl auth = (AuthCoreImpl) CoreFactory.getCore(ILoginCore.class);
        auth.login(passport, auth.getPasswdSha1(password), LoginType.Passport, UserInfo.OnlineState.Online);
        await("login of " + passport, () -> LoginUtil.isLogined() && LoginUtil.getUid() == uid);
    }

    public static void logout() {
        if (LoginUtil.isLogined()) {
            CoreFactory.getCore(ILoginCore.class).logout();
            await("logout", () -> !LoginUtil.isLogined());
        }
    }

    /** Every event of this type posted on the default bus from now on. */
    public <T> List<T> record(Class<T> type) {
        List<T> list = new CopyOnWriteArrayList<>();
        mSubs.add(RxBus.getDefault().register(type).subscribe(list::add));
        return list;
    }

    public static <T> T first(String what, List<T> list, Predicate<T> p) {
        await(what, () -> list.stream().anyMatch(p));
        return list.stream().filter(p).findFirst().get();
    }

    public void close() {
        mSubs.clear();
    }
}
