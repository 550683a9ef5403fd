/*
 * Routes each login-prompt request through one private helper that logs its arguments and forwards
 * them to the ILoginPromtUnionCore found through ICoreManagerBase. Every showLoginDialog variant
 * stores a code in requestCode, either directly or through the two-argument overload, and the
 * title-only variant clears it. sendABTestEvent later reports the stored value, so it reflects the
 * most recent prompt call.
 */
package com.garvato.core.login

import android.app.Activity

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.factoryapi.ILoginPromtUnionCore
import com.yy.mobile.login.ILoginPromptCore
import com.yy.mobile.login.LoginEntranceType
import com.yy.mobile.util.log.MLog
import com.garvato.core.AbstractBaseCore
import com.garvato.core.ICoreManagerBase

@DartsRegister(dependent = ILoginPromptCore::class)
class LoginPromptCoreImpl : AbstractBaseCore(), ILoginPromptCore {

    /**
     * Code of the latest prompt, read by sendABTestEvent; it is empty after the title-only and
     * no-argument variants.
     */
    var requestCode: String = ""

    override fun showLoginDialog(
        activity: Activity,
        code: String,
        entranceType: LoginEntranceType,
        isHideCloseBtn: Boolean
    ) {
        // This overload passes isHideCloseBtn through and records requestCode too.
        requestCode = code
        showDialog(activity, code, isHideCloseBtn = isHideCloseBtn)
    }

    /**
     * entranceType is not forwarded, and the close button keeps its default, false, as in the
     * two-argument overload.
     */
    override fun showLoginDialog(activity: Activity, code: String, entranceType: LoginEntranceType) {
        showLoginDialog(activity, code)
    }

    override fun showLoginDialogByTitle(activity: Activity, title: String) {
        requestCode = ""
        showDialog(activity, title = title)
    }

    override fun showLoginDialog(activity: Activity, code: String) {
        requestCode = code
        showDialog(activity, code)
    }

    /**
     * isCheckLogined defaults to true, and no caller in this class overrides it.
     */
    private fun showDialog(
        activity: Activity,
        entCode: String = "",
        title: String = "",
        isHideCloseBtn: Boolean = false,
        isCheckLogined: Boolean = true
    ) {
        MLog.info(
            TAG,
            "code:$entCode" +
                    " title：$title" +
                    " isHideCloseBtn:$isHideCloseBtn" +
                    " isCheckLogined:$isCheckLogined" +
                    " activity:$activity"
        )

        // When getCore yields null, nothing is shown; only the log line above remains.
        ICoreManagerBase.getCore(ILoginPromtUnionCore::class.java)?.let {
            it.showDialog(
                activity,
                entCode,
                title,
                isHideCloseBtn,
                isCheckLogined
            )
        }
    }

    override fun showLoginDialog(activity: Activity) {
        requestCode = ""
        showDialog(activity)
    }

    /**
     * Pairs the event id with whatever requestCode the last prompt call left, possibly empty.
     */
    fun sendABTestEvent(eventId: Int) {
        ICoreManagerBase.getCore(ILoginPromtUnionCore::class.java)?.sendABTestEvent(eventId, requestCode)
    }

    /** 登录注册A/B测试新增，配置注册方式 */
    fun registerABTestType() = "register_type_phone"

    companion object {
        const val TAG = "LoginPromptCoreImpl"
    }

}
