/*
 * A singleton that turns login-related bus events into UI actions on whatever activity
 * YYActivityManager reports as current. It subscribes itself through its event binder when the
 * single instance is built. init must then register the activity lifecycle callbacks that maintain
 * mIsResumed; without it the flag stays false and verification dialogs are never shown.
 * Verification events show or close a picture-code dialog through the current BaseActivity's
 * DialogLinkManager and send the user's input or cancellation to IVerificationCore. Kick-off
 * events send a broadcast and hand off to KickOffUtils, while login-fail, dynamic-token and
 * picture-code refresh events go to ILoginBroadcastUnionCore only when the current activity
 * qualifies.
 */
package com.yy.mobile.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EmptyEventCompat;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.immersion.ImmersionActivity;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.factoryapi.ILoginBroadcastUnionCore;
import com.yy.mobile.login.event.IVerificationClient_dismissDialog_EventArgs;
import com.yy.mobile.login.event.IVerificationClient_showVerityDialog_EventArgs;
import com.yy.mobile.login.utils.KickOffUtils;
import com.yy.mobile.login.verification.IVerificationCore;
import com.yy.mobile.plugin.main.events.IAuthClient_onDynamicTokenErr_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onDynamicToken_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginFail_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onRefreshPicCode_EventArgs;
import com.yy.mobile.plugin.main.events.ICameraClient_alertCameraUploadMsg_EventArgs;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.IDialogBaseActivity;
import com.yy.mobile.ui.dialog.DialogLinkManager;
import com.yy.mobile.ui.dialog.PicLoginDialog;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.activity.YYActivityLifeCallbackWrapper;
import com.yy.mobile.util.activity.YYActivityManager;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.CoreError;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.DynamicAuth;

/**
 * 登陆广播相关接收处理类
 */
public class LoginBroadcastReceiver extends EmptyEventCompat {

    private static final String TAG = "LoginBroadcastReceiver";
    /**
     * Set true on any activity resume and cleared only when the activity being paused is the
     * current one. isResumed reads it to decide whether verification dialogs may be shown or
     * dismissed.
     */
    private boolean mIsResumed = false;
    /**
     * Created eagerly at class initialization, and the private constructor binds events at that
     * moment, so subscriptions exist before init runs.
     */
    private static LoginBroadcastReceiver mInstance = new LoginBroadcastReceiver();
    /**
     * Created on the first onEventBind and reused for later rebinds.
     */
    private EventBinder mEventBinder;

    private LoginBroadcastReceiver() {
        onEventBind();
    }

    public static LoginBroadcastReceiver getInstance() {
        return mInstance;
    }

    /**
     * 初始化，注册Activity生命周期的回调函数
     */
    public void init(Application application) {
        // Callbacks are registered through YYActivityLifeCallbackWrapper, and each call to init
        // registers another set.
        YYActivityLifeCallbackWrapper.INSTANCE.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume sets the flag and, when an ILoginCore is registered, calls its
                // checkNotifyKickoff.
                mIsResumed = true;
                if (CoreFactory.getCore(ILoginCore.class) != null)
                    CoreFactory.getCore(ILoginCore.class).checkNotifyKickoff();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pausing an activity that is not the current one leaves the flag unchanged.
                if (isCurrentActivity(activity)) {
                    mIsResumed = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // 初始化时若已有当前Activity，视为已resume
        if (YYActivityManager.INSTANCE.getCurrentActivity() != null) mIsResumed = true;
    }

    @BusEvent(busType = 1, busName = "plugin_ycloud")
    public void showVerityDialog(IVerificationClient_showVerityDialog_EventArgs busEventArgs) {
        // Unpacks the event and defers to the private overload, which decides whether a dialog can
        // be shown.
        int resultCode = busEventArgs.getResultCode();
        Bitmap codeBmp = busEventArgs.getCodeBmp();
        showVerityDialog(resultCode, codeBmp);
    }

    /**
     * 验证回调Bitmap展示
     */
    private void showVerityDialog(int resultCode, Bitmap codeBmp) {
        // A request made with no current activity, or while it is finishing, destroyed, not resumed
        // or without a dialog manager, is dropped and its check cancelled, so later need-code
        // replies are not ignored.
        if (getCurrentActivity() != null && checkActivityValid() && isResumed() && getDialogLinkManager() != null) {
            // Title, message and content are passed as null, so only the result code and the image
            // come from the event.
            showVerificationDialog(null, null, null, resultCode, codeBmp);
        } else {
            CoreFactory.getCore(IVerificationCore.class).cancelVerify();
        }
    }

    /**
     * 显示图片验证码弹窗
     */
    private void showVerificationDialog(String title, String msg, String content, final int resultCode,
                                        Bitmap codeBitmap) {
        MLog.info(TAG, "showVerificationDialog");
        // Looked up again here. If it is null nothing is shown, and unlike the caller's else
        // branch, cancelVerify is not called.
        final DialogLinkManager dialogLinkManager = getDialogLinkManager();
        if (dialogLinkManager != null) {
            PicLoginDialog.PicLoginDialogListener listener = new PicLoginDialog.PicLoginDialogListener() {

                @Override
                public void onConfirm(Dialog dialog, EditText codeInput) {
                    // Empty input only shows a toast, so executeVerify is called only with a
                    // non-empty code.
                    if (FP.empty(codeInput.getText().toString())) {
                        Toast.makeText(getContext(), "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", android.widget.Toast.LENGTH_SHORT).show();
                    } else {
                        MLog.info(TAG, "[verification].[showVerityDialog].[onConfirm]");
                        CoreFactory.getCore(IVerificationCore.class).executeVerify(codeInput.getText().toString());
                    }
                }

                @Override
                public void onCancel() {
                    MLog.info(TAG, "[verification].[showVerityDialog].[onCancel]");
                    // Cancel does not call cancelVerify itself; that happens in the
                    // OnDismissListener attached to the dialog below, once the dialog reports its
                    // dismissal.
                    dialogLinkManager.dismissDialog();
                }

                @Override
                public void onChangePic(Dialog dialog) {
                    MLog.info(TAG, "[verification].[showVerityDialog].[onChangePic]");
                    CoreFactory.getCore(IVerificationCore.class).reqChangeImageCode();
                }
            };
            boolean showErrorTips = false;
            // Result codes 2 (wrong code) and 4 (program error) show the error tips; a new check
            // (0) shows the dialog without them.
            if (resultCode == 2 || resultCode == 4) {
                showErrorTips = true;
            }
            PicLoginDialog dlg = new PicLoginDialog(title,
                    msg,
                    content,
                    showErrorTips,
                    codeBitmap,
                    listener,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismissal of this dialog, whether it comes from
                            // cancel, from dismissDialog() or from elsewhere, so each close
                            // cancels the pending verification.
                            CoreFactory.getCore(IVerificationCore.class).cancelVerify();
                        }
                    });
            dialogLinkManager.showDialog(dlg);
        }
    }

    @BusEvent(busType = 1, busName = "plugin_ycloud")
    public void dismissDialog(IVerificationClient_dismissDialog_EventArgs busEventArgs) {
        // Nothing from the event is used here.
        dismissDialog();
    }

    /**
     * 关闭验证码弹窗
     */
    public void dismissDialog() {
        final DialogLinkManager dialogLinkManager = getDialogLinkManager();
        boolean isActivityValid = checkActivityValid();
        MLog.info(TAG, "dismissDialog, isActivityValid: %b, isResumed: %b, activity: %s, dialogManager: %s",
                isActivityValid, isResumed(), getCurrentActivity(), dialogLinkManager);
        // With no dialog manager, or when the activity is invalid or not resumed, the call only
        // logs and any open dialog stays up.
        if (dialogLinkManager != null) {
            if (isActivityValid && isResumed()) {
                dialogLinkManager.dismissDialog();
            }
        }
    }

    /**
     * 弹出相机上传提示
     */
    @BusEvent
    public void alertCameraUploadMsg(ICameraClient_alertCameraUploadMsg_EventArgs busEventArgs) {
        String msg = busEventArgs.getMsg();
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg))
            SingleToastUtil.showToast(msg);
    }

    /**
     * 被踢下线回调
     */
    @BusEvent
    public void onKickOff(IAuthClient_onKickOff_EventArgs busEventArgs) {
        byte[] strReason = busEventArgs.getStrReason();
        int uReason = busEventArgs.getUReason();
        // Stays empty when the reason bytes are null or empty; otherwise they are decoded with the
        // platform default charset.
        String reasonStr = "";
        if (strReason != null && strReason.length > 0)
            reasonStr = new String(strReason);
        MLog.info(TAG, "onKickOff strReason=" + reasonStr + ", uReason=" + uReason);
        // The broadcast goes out before any activity check, so it is sent even when there is no
        // current activity.
        BasicConfig.getInstance().getAppContext().sendBroadcast(new Intent("com.duowan.mobile.momo.action.KICKOFF_FROM_WAKUANG"));
        if (YYActivityManager.INSTANCE.getCurrentActivity() != null) {
            MLog.info(TAG, "onKickOff current activity: %s, isFinishing: %s",
                    getCurrentActivity(), getCurrentActivity().isFinishing());
            // A finishing activity skips responseKickoff and all of the kick-off UI.
            if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                CoreFactory.getCore(ILoginCore.class).responseKickoff();
                ImeUtil.hideIME(getCurrentActivity());
                // These defaults apply when the current activity does not implement
                // IDialogBaseActivity: autoFinish false, isYY false and kickoffBack2Main true.
                boolean autoFinish = false;
                boolean isYY = false;
                boolean kickoffBack2Main = true;
                if (getCurrentActivity() instanceof IDialogBaseActivity) {
                    autoFinish = ((IDialogBaseActivity) getCurrentActivity()).needAutoFinishWhenKickedOff();
                    isYY = ((IDialogBaseActivity) getCurrentActivity()).isBindingYYAccount();
                    kickoffBack2Main = ((IDialogBaseActivity) getCurrentActivity()).needBackToMainWhenKickedOff();
                } else {
                    MLog.error(TAG, "All Activities should implement IDialogBaseActivity");
                }
                // The uid is read at kick-off time and passed on with the reason bytes and code.
                long curr_uid = LoginUtil.getUid();
                doKickoff(getCurrentActivity(), strReason, uReason, curr_uid, isYY, kickoffBack2Main,
                        autoFinish);
            }
        } else {
            MLog.error(TAG, "Method getCurrentActivity() is a null object!");
        }
    }

    /**
     * Forwards the reason, uid and flags to KickOffUtils.doKickOff, passing a literal false as its
     * last argument.
     */
    private void doKickoff(final Context context, byte[] strReason, int uReason, long uid, boolean isYY, boolean kickoffBack2Main,
                           boolean autoFinish) {
        KickOffUtils.doKickOff(context, strReason, uReason, uid, isYY, kickoffBack2Main, false);
    }

    /**
     * 登录成功回调
     */
    @BusEvent
    public void onLoginSuccess(IAuthClient_onLoginSucceed_EventArgs eventArgs) {
        MLog.debug(TAG, "login succeed");
        // Uses the dialog manager held by KickOffUtils, not this class's getDialogLinkManager, and
        // dismisses only while a dialog is showing.
        if (KickOffUtils.getDialogLinkManager() != null && KickOffUtils.getDialogLinkManager().isDialogShowing()) {
            KickOffUtils.getDialogLinkManager().dismissDialog();
        }
    }

    /**
     * 需要UI部分去处理的LoginFail的内容。
     */
    @BusEvent
    public void onLoginFail(IAuthClient_onLoginFail_EventArgs busEventArgs) {
        if (MLog.isLogLevelAboveDebug())
            MLog.info(TAG, "onLoginFail");
        // The event is dropped when the current activity does not qualify under
        // isShowBaseActivity, and also when no ILoginBroadcastUnionCore is registered.
        if (isShowBaseActivity()) {
            CoreError err = busEventArgs.getErr();
            ThirdType thirdType = busEventArgs.getThirdType();
            // 交由业务模块处理登录失败
            ILoginBroadcastUnionCore loginBroadcastCore = ICoreManagerBase
                    .getCore(ILoginBroadcastUnionCore.class);
            if (loginBroadcastCore != null) {
                loginBroadcastCore.onLoginFail(getCurrentActivity(), err, thirdType);
            }
        }
    }

    /**
     * 动态口令相关处理
     */
    @BusEvent
    public void onDynamicToken(IAuthClient_onDynamicToken_EventArgs busEventArgs) {
        if (isShowBaseActivity()) {
            DynamicAuth auth = busEventArgs.getAuth();
            // A null auth ends handling without calling the core.
            if (auth == null)
                return;
            ILoginBroadcastUnionCore loginBroadcastCore = ICoreManagerBase
                    .getCore(ILoginBroadcastUnionCore.class);
            if (loginBroadcastCore != null) {
                loginBroadcastCore.onDynamicToken(getCurrentActivity(), auth);
            }
        }
    }

    @BusEvent
    public void onDynamicTokenErr(IAuthClient_onDynamicTokenErr_EventArgs busEventArgs) {
        if (isShowBaseActivity()) {
            CoreError error = busEventArgs.getError();
            ILoginBroadcastUnionCore loginBroadcastCore = ICoreManagerBase
                    .getCore(ILoginBroadcastUnionCore.class);
            if (loginBroadcastCore != null) {
                loginBroadcastCore.onDynamicTokenErr(getCurrentActivity(), error);
            }
        }
    }

    @BusEvent
    public void onRefreshPicCode(IAuthClient_onRefreshPicCode_EventArgs busEventArgs) {
        if (isShowBaseActivity()) {
            ILoginBroadcastUnionCore loginBroadcastCore = ICoreManagerBase
                    .getCore(ILoginBroadcastUnionCore.class);
            if (loginBroadcastCore != null) {
                // Passes the whole event on rather than unpacking it.
                loginBroadcastCore.onRefreshPicCode(getCurrentActivity(), busEventArgs);
            }
        }
    }

    /**
     * Whether Show the activity.
     *
     * @return whether show the Activity
     */
    private boolean isShowBaseActivity() {
        // True when the current activity is an ImmersionActivity or is the main activity; for
        // example, a non-main activity that is not an ImmersionActivity gives false. Because &&
        // binds tighter than ||, the null check on the main activity applies only to the second
        // alternative.
        return getCurrentActivity() != null && (getCurrentActivity() instanceof ImmersionActivity
                || YYActivityManager.INSTANCE.getMainActivity() != null && FP.eq(YYActivityManager.INSTANCE.getMainActivity(), getCurrentActivity()));
    }

    private static Activity getCurrentActivity() {
        return YYActivityManager.INSTANCE.getCurrentActivity();
    }

    private Context getContext() {
        // Returns null when no activity is current.
        return getCurrentActivity();
    }

    private DialogLinkManager getDialogLinkManager() {
        // instanceof is false for null, so a missing current activity, or one that is not a
        // BaseActivity, yields null and an error log.
        if (getCurrentActivity() instanceof BaseActivity) {
            return ((BaseActivity) getCurrentActivity()).getDialogLinkManager();
        } else {
            MLog.error(TAG, "activity does not implement IDialogBaseActivity: %s", getCurrentActivity());
            return null;
        }
    }

    private boolean isCurrentActivity(Activity activity) {
        // Compares by reference with the activity YYActivityManager reports at the moment of the
        // call.
        return activity == getCurrentActivity();
    }

    /**
     * 判断当前的页面是否是可见的
     */
    private boolean isResumed() {
        return mIsResumed;
    }

    /**
     * 判断当前Activity是否可用
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean checkActivityValid() {
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
            return false;
        } else {
            // isDestroyed exists only from API 17; below that, any non-finishing current activity
            // counts as valid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getCurrentActivity().isDestroyed()) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }

    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // One binder is reused across rebinds, and bindEvent itself ignores calls made while
        // already bound.
        if (mEventBinder == null) {
            mEventBinder = new LoginBroadcastReceiver$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (mEventBinder != null) {
            // Subscriptions are released through the binder's unBindEvent, and the binder instance
            // is kept for a later onEventBind.
            mEventBinder.unBindEvent();
        }
    }
}
