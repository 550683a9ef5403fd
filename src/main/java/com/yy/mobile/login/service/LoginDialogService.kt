/*
 * Router service for "/Login/dialog" that opens the login dialog through ILoginPromptCore. It
 * passes along a request code read from the bundle. Nothing happens when the context or the core
 * is null. The debug log then shows whatever mRequestCode held from the last call.
 */
package com.yy.mobile.login.service

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.RouteDoc
import com.alibaba.android.arouter.facade.service.BusinessService
import com.yy.mobile.login.ILoginPromptCore
import com.yy.mobile.util.log.MLog
import com.garvato.core.CoreFactory

@Route(path = "/Login/dialog", name = "登录弹窗拦截路由")
@RouteDoc(desc = "登录弹窗路由跳转", minVer = "7.12.0", eg = "garvato://Login/dialog")
class LoginDialogService : BusinessService {

    /**
     * Kept between calls, and only reset when the dialog is actually shown.
     */
    var mRequestCode = ""

    companion object {
        const val TAG = "LoginDialogService"
    }

    /**
     * No setup is needed.
     */
    override fun init(context: Context?) {

    }

    override fun run(uri: Uri?, context: Context?, bundle: Bundle?) {
        if (context != null) {
            val loginCore: ILoginPromptCore? = CoreFactory.getCore(ILoginPromptCore::class.java)
            loginCore?.let {
                // A call without a bundle carries no request code.
                mRequestCode = bundle?.getString("key_of_login_request_code", "") ?: ""
                // The context has to be an Activity, or this cast throws.
                loginCore.showLoginDialog(context as Activity, mRequestCode)
            }
        }
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "showLoginDialog mRequestCode:${mRequestCode}")
        }
    }
}
