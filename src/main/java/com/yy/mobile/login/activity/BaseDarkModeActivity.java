/*
 * Gives activities a dark-mode status bar override: under dark mode it configures the immersion
 * bar itself, otherwise it reports that nothing was done.
 */
package com.yy.mobile.login.activity;

import com.yy.immersion.ImmersionBar;
import com.yy.mobile.mvp.MvpPresenter;
import com.yy.mobile.mvp.MvpView;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.ScreenUtil;

public abstract class BaseDarkModeActivity extends BaseActivity<MvpPresenter<MvpView>, MvpView> {

    /**
     * 是否处理自己的statusbar
     */
    protected boolean handleStatusBar() {
        // 适配黑夜模式
        if (ScreenUtil.isInDarkMode()) {
            // The result is stored in the inherited immersionBar field. Both bars are painted
            // white, and content fits system windows.
            immersionBar = ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.color_white)
                    .navigationBarColor(R.color.color_white)
                    .init();
            return true;
        }

        return false;
    }
}
