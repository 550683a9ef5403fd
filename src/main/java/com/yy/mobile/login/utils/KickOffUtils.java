/*
 * Turns a server kick-off or ban notice into user-facing dialogs and logout. doKickOff dispatches
 * on the reason code and decodes the reason bytes into text. It then either shows a freeze, banned
 * or back-to-login dialog, or hands the case to the login prompt union core. popupKickoff builds
 * the three-button relogin prompt. Every dialog goes through the dialog link manager fetched from
 * CoreFactory.
 */
package com.yy.mobile.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.factoryapi.ILoginPromtUnionCore;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialog;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener;
import com.yy.mobile.plugin.main.events.IAuthClient_onModifyPwdKickOff_EventArgs;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.ui.dialog.ButtonItem;
import com.yy.mobile.ui.dialog.DialogLinkManager;
import com.yy.mobile.ui.dialog.IDialogLinkManagerCore;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KickOffUtils {
    private static final String TAG = "KickOffUtils";

    public static final int  UREASON_COM_KICKOFF = 10;

    public static final int  UREASON_MOBILE_KICKOFF = 11;
    public static final int  UREASON_CPW_KICKOFF = 12;
    public static final int  UREASON_FJ_KICKOFF = 13;

    /**
     * Id passed to showCommonPopupDialog for the kick-off prompt.
     */
    public static final int KICK_OFF_DIALOG_ID = 11;

    /**
     * 处理被踢下线, 被封号提示跳转
     *
     */
    public static void doKickOff(Context context, byte[] strReason, int uReason, long uid, boolean bindingYYAccount, final boolean kickoffBack2Main, final boolean autoFinish){
        MLog.info(TAG, "dokickoff,bindingYYAccount:%s  uReason:%s kickoffBack2Main:%s autoFinish:%s context:%s",bindingYYAccount,uReason,kickoffBack2Main,autoFinish,context);
        // Reason 0 means a freeze: show the freeze dialog, then log out. The byte array is decoded
        // with the platform default charset, so a null strReason throws here and in every branch
        // that decodes it.
        if(uReason == 0) {
            popupFreeze(context,new String(strReason));
            CoreFactory.getCore(ILoginCore.class).logout();
        }else if(uReason==UREASON_CPW_KICKOFF) {
            // A changed password only prompts for re-login when no bound account exists; logout
            // happens either way.
            if (!bindingYYAccount) {
                popupKickoffToLogin(context, new String(strReason));
            }
            CoreFactory.getCore(ILoginCore.class).logout();
        }else if(uReason==UREASON_COM_KICKOFF){
            // The generic kick-off is delegated entirely. No logout is done here, and a missing
            // core is only logged.
            ILoginPromtUnionCore core = ICoreManagerBase.getCore(ILoginPromtUnionCore.class);
            if (core != null) {
                core.onKickOut(context, uid, kickoffBack2Main, autoFinish);
            } else {
                MLog.error(TAG, "The ILoginPromtUnionCore core is null.");
            }
        }else if(uReason==UREASON_FJ_KICKOFF){
            // For the ban code, strReason is expected to carry the JSON that popupBanned reads.
            // Logout runs before the dialog here, unlike in the other branches.
            CoreFactory.getCore(ILoginCore.class).logout();
            popupBanned(context,new String(strReason));
        }else{
            // Every other code, including UREASON_MOBILE_KICKOFF, shows the back-to-login dialog
            // and logs out.
            popupKickoffToLogin(context,new String(strReason));
            CoreFactory.getCore(ILoginCore.class).logout();
        }
    }

    /**
     * Null or empty message text falls back to the default freeze message.
     */
    public static void popupFreeze(Context context,String message) {
        if (StringUtils.isEmptyString(message)) {
            message = "你的帐号由于多次输错验证码，已被封禁";
        }

        getDialogLinkManager().showDialog(new OkDialog(message,true,false,false, null));
    }

    private static void popupKickoffToLogin(final Context context,String content) {
        // On OK, this posts the modify-password kick-off event before opening the login route.
        final OkDialog okDialog = new OkDialog(content,true,false,false, new OkDialogListener() {
            @Override
            public void onOk() {
                RxBus.getDefault().post(new IAuthClient_onModifyPwdKickOff_EventArgs());
                NavigationUtils.toLogin(context,true,true);
            }
        });

        getDialogLinkManager().showDialog(okDialog);
    }

    public static void popupKickoff(final Context context, final long uid, final boolean kickoffBack2Main, final boolean autoFinish){
        MLog.info(TAG, "popupKickoff:%s", context);
        // Relogin clears the has_been_kickoff preference first, then calls autoLogin on the login
        // core.
        ButtonItem btnRelogin = new ButtonItem(context.getString(R.string.str_relogin), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                CommonPref.instance().putBoolean("has_been_kickoff", false);
                CoreFactory.getCore(ILoginCore.class).autoLogin();
            }
        });
        ButtonItem btnChangeAccount = new ButtonItem(context.getString(R.string.str_change_account), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                // context is cast to Activity here and below, so this button needs an Activity
                // context or it throws ClassCastException.
                if(autoFinish){
                    ((Activity)context).finish();
                }
                // With kickoffBack2Main, the login activity class is launched through
                // toLoginAndMain, which is skipped if that API is absent. Without it, the plain
                // login route opens.
                if (kickoffBack2Main) {
                    if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLoginAndMain((Activity)context, new Intent(context,CoreFactory.getCore(ILoginCore.class).getLoginActivityClass()), true);
                    }
                } else {
                    NavigationUtils.toLogin(context, true, true);
                }
            }
        });
        List<ButtonItem> btnItems = new ArrayList<>();
        btnItems.add(btnRelogin);
        btnItems.add(btnChangeAccount);

        // The quit button is passed separately from btnItems. It logs out, terminates the core
        // factory, then asks the navigation API to exit main and terminate.
        ButtonItem quitYyBtn = new ButtonItem(context.getString(R.string.str_quit_yy), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                CoreFactory.getCore(ILoginCore.class).logout();
                CoreFactory.onTerminate();
                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toMainExit((Activity)context, true);
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).onTerminal();
                }
            }
        });
        String title = context.getString(R.string.str_kickoff_tip);
        getDialogLinkManager().showCommonPopupDialog(KICK_OFF_DIALOG_ID, title, btnItems, quitYyBtn, false, false);

        // An event statistic is sent for uid each time the prompt is shown.
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(uid, "51402", "0002");
    }

    private static void popupBanned(Context context,String content) {
        MLog.info(TAG, "popupBanned content=:%s context:%s", content, context);
        String toShowStr = content;
        // The expected JSON has ban, unban, reason and comment keys. getString throws when any of
        // them is missing, so the raw content is shown instead. For example, {ban, unban:T,
        // reason:R, comment:C} gives a message naming R and T, followed by C.
        try {
            JSONObject json = new JSONObject(content);
            json.getString("ban");
            String unbanTime = json.getString("unban");
            String reason = json.getString("reason");
            String comment = json.getString("comment");
            toShowStr = "您因[ " + reason + " ]被系统暂时禁封，请于[ " + unbanTime + " ]之后再尝试登录YY。<p/>" + comment;
        } catch (Exception e) {
            MLog.error(context, e);
        }

        // Empty content fails JSON parsing and arrives here, falling back to the default ban
        // message.
        if (StringUtils.isEmptyString(toShowStr)) {
            toShowStr = "你的帐号已被封禁,请联系客服或登录安全中心了解被封禁的原因";

        }

        getDialogLinkManager().showDialog(new OkDialog(toShowStr,true,false,false, null));
    }

    /**
     * The manager is looked up on every call, not cached.
     */
    public static DialogLinkManager getDialogLinkManager() {
        return CoreFactory.getCore(IDialogLinkManagerCore.class).getDialogLinkManager();
    }
}
