package com.garvato.core.auth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.mobile.RxBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.CompositeDisposable;

/** Waiting and event capture shared by the login tests. */
public final class AuthTestSupport {
    public static final String DEMO = "ycloud_demo";
    public static final long DEMO_UID = 50012301L;
    public static final String DEMO_PASSWORD = "ycloud2024";
    public static final long GUEST_UID = 50012302L;

    private AuthTestSupport() {
    }

    /** Polls the condition for up to 10 s, running the main looper in between. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Every event of the type posted on the main bus while the disposable lives. */
    public static <T> List<T> capture(CompositeDisposable d, Class<T> type) {
        List<T> list = new CopyOnWriteArrayList<>();
        d.add(RxBus.getDefault().register(type).subscribe(list::add));
        return list;
    }
}
