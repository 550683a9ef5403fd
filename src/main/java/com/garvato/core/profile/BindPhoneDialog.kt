/*
 * Shows a confirm dialog suggesting the user bind a phone number, and reports whether the dialog
 * was handed off for display. showBindPhoneTipDialog picks a DialogLinkManager: a new one tied to
 * the context when it is a valid Activity, otherwise the shared one from the
 * IDialogLinkManagerCore core. showDialog then shows an OkCancelDialog through that manager;
 * confirming opens the bind-phone screen through NavigationUtilApi, and cancelling dismisses the
 * dialog.
 */
package com.garvato.core.profile

import android.app.Activity
import android.content.Context

import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialog
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialogListener
import com.yy.mobile.sdkwrapper.flowmanagement.base.util.ActivityCheckUtils
import com.yy.mobile.ui.dialog.DialogLinkManager
import com.yy.mobile.ui.dialog.IDialogLinkManagerCore
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi
import com.garvato.core.CoreFactory

public object BindPhoneDialog {

    fun showBindPhoneTipDialog(context: Context?): Boolean {
        val dialogLinkManager: DialogLinkManager
        if (context is Activity && ActivityCheckUtils.checkActivityValid(context)) {
            dialogLinkManager = DialogLinkManager(context)
        } else {
            // Returns false, showing nothing, when the core is absent or holds no manager.
            dialogLinkManager = CoreFactory.getCore(IDialogLinkManagerCore::class.java)?.dialogLinkManager ?: return false
        }
        return showDialog(dialogLinkManager)
    }

    private fun showDialog(dialogLinkManager: DialogLinkManager): Boolean {
        // The fallback manager was not checked by the caller, so both paths pass through this
        // check before showing.
        if (!dialogLinkManager.checkActivityValid()) {
            return false
        }
        dialogLinkManager.showDialog(OkCancelDialog("为保证您的帐号安全，建议您绑定手机，完成绑定后可继续操作哦", "立即绑定", "暂不绑定", false, object : OkCancelDialogListener {
            override fun onOk() {
                // Checked again because the tap comes after the dialog was shown; if the check
                // fails or the API is missing, the tap does nothing.
                if (dialogLinkManager.checkActivityValid()) {
                    val api = CoreApiManager.getInstance().getApi(NavigationUtilApi::class.java) ?: return
                    api.toBindPhoneNumberNewActivity(dialogLinkManager.mContext!!.get() as Activity)
                }
            }

            override fun onCancel() {
                dialogLinkManager.dismissDialog()
            }
        }))
        // True means only that the dialog was queued, not that the user bound a phone.
        return true
    }
}
