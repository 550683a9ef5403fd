/*
 * Mirrors login state from LoginUtil and the login core into YYStore. The constructor subscribes
 * to YCloudStore and, for four account-related action types, re-reads the values and dispatches
 * them as YYStore actions; it also runs one sync at once. Each sync runs on the RxJava io
 * scheduler, so updates reach YYStore from worker threads and are not serialized with each other
 * by this class.
 */
package com.yy.mobile.plugin.ycloud.login

import android.annotation.SuppressLint

import com.yy.mobile.baseapi.model.store.YYStore
import com.yy.mobile.baseapi.model.store.action.YYState_AnoymousLoginUidAction
import com.yy.mobile.baseapi.model.store.action.YYState_IsAnoymousLoginedAction
import com.yy.mobile.baseapi.model.store.action.YYState_LastLoginUidAction
import com.yy.mobile.baseapi.model.store.action.YYState_LoginedAction
import com.yy.mobile.baseapi.model.store.action.YYState_ThirdPartyLoginTypeAction
import com.yy.mobile.baseapi.model.store.action.YYState_UidAction
import com.yy.mobile.bizmodel.login.ILoginCore
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.model.store.YCloudStore
import com.yy.mobile.model.store.action.YCloudState_CurrentAccountAction
import com.yy.mobile.model.store.action.YCloudState_LastLoginAccountAction
import com.yy.mobile.model.store.action.YCloudState_LastLogoutAccountAction
import com.yy.mobile.model.store.action.YCloudState_LoginModelAction
import com.yy.mobile.util.RxUtils
import com.yy.mobile.util.log.MLog
import com.garvato.core.CoreFactory
import com.garvato.core.auth.LastLoginAccountInfo

import io.reactivex.schedulers.Schedulers

/**
 * 同步 LoginUtil 中相关值到 YYStore 中
 */
@SuppressLint("CheckResult")
class LoginUtilSynchronizer {
    companion object {
        private const val TAG = "LoginUtilSynchronizer"
    }

    init {
        YCloudStore.observable
            .filter {
                // Compares exact runtime classes, so subclasses of these action types are filtered
                // out.
                it.action.javaClass == YCloudState_CurrentAccountAction::class.java ||
                        it.action.javaClass == YCloudState_LastLoginAccountAction::class.java ||
                        it.action.javaClass == YCloudState_LastLogoutAccountAction::class.java ||
                        it.action.javaClass == YCloudState_LoginModelAction::class.java
            }
            .subscribe({ // 监听loginUtil的CurrentAccount相关的action
                MLog.info(
                    TAG,
                    "start syncLoginUtil from state: " + it + ", thread: " + Thread.currentThread()
                )
                // The state's string form serves only as the log label for the sync's trigger.
                syncLoginUtil("$it")
            }, RxUtils.errorConsumer(TAG))

        //系统启动的时候，loginUtil可能在不同时机有更新，那么直接下发一次更新到YYStore
        syncLoginUtil("init")
    }

    private fun syncLoginUtil(from: String) {
        // Values are read inside the task, so each sync sees them as they are when it runs, not
        // when the action fired.
        Schedulers.io().scheduleDirect {
            val uid = LoginUtil.getUid()
            val isLogined = LoginUtil.isLogined()
            val lastLoginInfo: LastLoginAccountInfo? =
                CoreFactory.getCore(ILoginCore::class.java).lastLoginAccount
            val anoymousId: Long = CoreFactory.getCore(ILoginCore::class.java).anoymousUid
            // 上次登录账号已登出时不下发其uid
            var lastUid = 0L
            if (lastLoginInfo != null && lastLoginInfo.userId != 0L) {
                if (lastLoginInfo.autoLogin) {
                    lastUid = lastLoginInfo.userId
                }
            } else if (LoginUtil.getCurrentAccount() != null) {
                lastUid = LoginUtil.getCurrentAccount().userId
            }

            MLog.info(
                TAG,
                "syncLoginUtil update, uid: %d, isLogined: %b, lastUid: %d, anoymousUid: %d, from: %s, thread: %s",
                uid,
                isLogined,
                lastUid,
                anoymousId,
                from,
                Thread.currentThread()
            )

            // Six separate dispatches, not one update, so observers may see the new uid before the
            // login flag changes.
            YYStore.dispatch(YYState_UidAction(uid))
            YYStore.dispatch(YYState_LoginedAction(isLogined))
            YYStore.dispatch(
                YYState_LastLoginUidAction(
                    lastUid
                )
            )
            YYStore.dispatch(
                YYState_ThirdPartyLoginTypeAction(LoginUtil.getThirdPartyLoginType())
            )
            YYStore.dispatch(YYState_IsAnoymousLoginedAction(LoginUtil.isAnoymousLogined()))
            YYStore.dispatch(YYState_AnoymousLoginUidAction(anoymousId))
        }

    }
}
