// Stand-in for the host's AutoFollowHelper: follows the given user once the viewer is signed in.
package com.yy.mobile.util;

import android.app.Activity;

import com.garvato.core.CoreFactory;
import com.garvato.core.subscribe.ISubscribeCore;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;

public class AutoFollowHelper {
    public static final Companion Companion = new Companion();

    private static final String TAG = "AutoFollowHelper";
    private static final AutoFollowHelper INSTANCE = new AutoFollowHelper();

    private long mPendingUid;
    private String mPendingReason;
    private Disposable mLoginDisposable;

    /** Follows targetUid now when signed in, else after the next successful sign-in. */
    public synchronized void startAutoFollow(long targetUid, Activity activity, String alertReason,
                                             boolean isResetAlertTimes) {
        if (targetUid <= 0) {
            return;
        }
        if (LoginUtil.isLogined()) {
            follow(targetUid, alertReason);
            return;
        }
        mPendingUid = targetUid;
        mPendingReason = alertReason;
        MLog.info(TAG, "follow %d after sign-in, reason=%s, reset=%b", targetUid, alertReason, isResetAlertTimes);
        if (mLoginDisposable == null) {
            mLoginDisposable = RxBus.getDefault().register(IAuthClient_onLoginSucceed_EventArgs.class)
                    .subscribe(e -> onLoginSucceed(), RxUtils.errorConsumer(TAG));
        }
    }

    private synchronized void onLoginSucceed() {
        long uid = mPendingUid;
        mPendingUid = 0;
        if (uid > 0) {
            follow(uid, mPendingReason);
        }
    }

    private static void follow(long uid, String reason) {
        ISubscribeCore core = CoreFactory.getCore(ISubscribeCore.class);
        MLog.info(TAG, "auto follow %d, reason=%s, core=%s", uid, reason, core);
        if (core != null) {
            core.subscribe(uid);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public AutoFollowHelper getInstance() {
            return INSTANCE;
        }
    }
}
