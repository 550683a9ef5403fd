// Stand-in for the host's base activity (com.yy.mobile.ui.BaseActivity).
package com.yy.mobile.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.immersion.ImmersionActivity;
import com.yy.immersion.ImmersionBar;
import com.yy.mobile.mvp.MvpPresenter;
import com.yy.mobile.mvp.MvpView;
import com.yy.mobile.sdkwrapper.flowmanagement.base.util.ActivityCheckUtils;
import com.yy.mobile.ui.dialog.DialogLinkManager;

/**
 * In onCreate it fills the route's @Autowired fields, lets the subclass set up the bars and binds
 * the subclass's bus events; in onDestroy it unbinds them and closes its dialog.
 */
public abstract class BaseActivity<P extends MvpPresenter<V>, V extends MvpView> extends ImmersionActivity
        implements MvpView, IDialogBaseActivity {

    protected ImmersionBar immersionBar;

    private DialogLinkManager mDialogLinkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass's onCreate body, so the route extras are already in its fields.
        ARouter.getInstance().inject(this);
        handleStatusBar();
        onEventBind();
    }

    /**
     * Returns true when the activity set up its own status bar.
     */
    protected boolean handleStatusBar() {
        return false;
    }

    public DialogLinkManager getDialogLinkManager() {
        if (mDialogLinkManager == null) {
            mDialogLinkManager = new DialogLinkManager(this);
        }
        return mDialogLinkManager;
    }

    public boolean checkActivityValid() {
        return ActivityCheckUtils.checkActivityValid(this);
    }

    public void onEventBind() {
    }

    public void onEventUnBind() {
    }

    @Override
    public boolean needAutoFinishWhenKickedOff() {
        return false;
    }

    @Override
    public boolean isBindingYYAccount() {
        return false;
    }

    @Override
    public boolean needBackToMainWhenKickedOff() {
        return true;
    }

    @Override
    protected void onDestroy() {
        onEventUnBind();
        if (mDialogLinkManager != null) {
            mDialogLinkManager.dismissDialog();
        }
        super.onDestroy();
    }
}
