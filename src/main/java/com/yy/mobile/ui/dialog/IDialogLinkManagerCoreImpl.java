/*
 * Decides which ImmersionActivity dialogs attach to, and hands out one DialogLinkManager per such
 * activity. The constructor seeds the base activity from the current activity and registers
 * app-wide lifecycle callbacks. Created and resumed activities move the base; a destroyed base has
 * its dialog dismissed and is cleared. getDialogLinkManager lazily creates and caches a manager
 * for the base activity. When there is no base, it uses a single fallback manager tied to the
 * current or main activity.
 */
package com.yy.mobile.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.immersion.ImmersionActivity;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.activity.YYActivityManager;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.AbstractBaseCore;

import java.util.HashMap;
import java.util.Map;

@DartsRegister(dependent = IDialogLinkManagerCore.class)
public class IDialogLinkManagerCoreImpl extends AbstractBaseCore implements IDialogLinkManagerCore {

    private static final String TAG = "IDialogLinkManagerCoreImpl";

    /**
     * This is null after a non-immersion activity is created or after the base activity is
     * destroyed.
     */
    private ImmersionActivity mDialogBaseActivity;

    /**
     * The map holds its activity keys strongly. Each entry is removed in onActivityDestroyed.
     */
    private Map<ImmersionActivity, DialogLinkManager> mDialogManagerMap;

    public IDialogLinkManagerCoreImpl() {

        mDialogManagerMap = new HashMap<>();

        Activity ac = YYActivityManager.INSTANCE.getCurrentActivity();
        if (ac != null && ac instanceof ImmersionActivity) {
            setDialogBaseActivity((ImmersionActivity) ac);
        }

        ((Application) BasicConfig.getInstance().getAppContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // Creating any non-immersion activity clears the base, so
                        // getDialogLinkManager uses its fallback path until an ImmersionActivity
                        // is created or resumed.
                        if (activity instanceof ImmersionActivity) {
                            setDialogBaseActivity((ImmersionActivity) activity);
                        } else {
                            setDialogBaseActivity(null);
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Resuming a non-immersion activity leaves the base alone. For example,
                        // when immersion activity A opens plain activity B, B's creation sets the
                        // base to null, and returning to A restores A when A resumes.
                        if (activity != mDialogBaseActivity && (activity instanceof ImmersionActivity)) {
                            setDialogBaseActivity((ImmersionActivity) activity);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The dialog is dismissed before the base is cleared, because
                        // getDialogLinkManager resolves through mDialogBaseActivity. After the
                        // base is set to null, the call would return the fallback manager instead.
                        if (activity == mDialogBaseActivity) {
                            DialogLinkManager dialogLinkManager = getDialogLinkManager();
                            if (null != dialogLinkManager) {
                                dialogLinkManager.dismissDialog();
                            }
                            setDialogBaseActivity(null);
                        }
                        // The entry of every destroyed ImmersionActivity is dropped, including one
                        // that was not the base.
                        if (activity instanceof ImmersionActivity) {
                            mDialogManagerMap.remove(activity);
                        }
                        MLog.debug(TAG, "onActivityDestroyed: mDialogBaseActivity:" + mDialogBaseActivity
                                + " mDialogManagerMap:" + mDialogManagerMap + " activity:" + activity);

                    }
                });
    }

    /**
     * There is one shared instance, replaced whenever the fallback activity changes.
     */
    private DialogLinkManager mFallbackManager;

    private DialogLinkManager fallbackManager(Activity activity) {
        // The check compares the manager's referenced activity by identity. A cleared reference
        // yields null, never equals the activity, and so forces a new manager.
        if (mFallbackManager == null || mFallbackManager.mContext.get() != activity) {
            mFallbackManager = new DialogLinkManager(activity);
        }
        return mFallbackManager;
    }

    private void setDialogBaseActivity(ImmersionActivity activity) {
        MLog.info("DialogLinkManagerCore", "set activity: %s", activity);

        this.mDialogBaseActivity = activity;
    }

    @Override
    public DialogLinkManager getDialogLinkManager() {
        if (mDialogBaseActivity != null) {
            DialogLinkManager dialogLinkManager = mDialogManagerMap.get(mDialogBaseActivity);
            if (dialogLinkManager == null) {
                // The first request for a base activity creates its manager, and later requests
                // reuse it until that activity is destroyed.
                dialogLinkManager = new DialogLinkManager(mDialogBaseActivity);
                mDialogManagerMap.put(mDialogBaseActivity, dialogLinkManager);
            }
            MLog.debug(TAG, "getDialogLinkManager: mDialogBaseActivity:%s, mDialogManagerMap:%s", mDialogBaseActivity, mDialogManagerMap);
            return dialogLinkManager;
        } else {
            // No tracked base activity: fall back to the current or main activity
            if (YYActivityManager.INSTANCE.getCurrentActivity() != null) {
                // The manager made on this path is kept while its activity stays the same, so show,
                // check and dismiss act on one manager. Null is returned only when neither a
                // current nor a main activity exists.
                return fallbackManager(YYActivityManager.INSTANCE.getCurrentActivity());
            } else if (YYActivityManager.INSTANCE.getMainActivity() != null) {
                // The main activity is used only when no current activity exists.
                return fallbackManager(YYActivityManager.INSTANCE.getMainActivity());
            } else {
                MLog.warn(TAG, "mDialogBaseActivity == null");
                return null;
            }
        }
    }

}
