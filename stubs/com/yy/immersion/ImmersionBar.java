// Stand-in for the host's status/navigation bar helper (com.yy.immersion.ImmersionBar).
package com.yy.immersion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Collects bar settings and applies them to the activity's window in init().
 */
public class ImmersionBar {
    private final Activity mActivity;
    private boolean mFitsSystemWindows;
    private int mStatusBarColorRes;
    private int mNavigationBarColorRes;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        mStatusBarColorRes = colorRes;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        mNavigationBarColorRes = colorRes;
        return this;
    }

    @SuppressWarnings("deprecation")
    public ImmersionBar init() {
        Window window = mActivity.getWindow();
        if (mStatusBarColorRes != 0) {
            window.setStatusBarColor(mActivity.getResources().getColor(mStatusBarColorRes));
        }
        if (mNavigationBarColorRes != 0) {
            window.setNavigationBarColor(mActivity.getResources().getColor(mNavigationBarColorRes));
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content != null) {
            View child = content.getChildCount() > 0 ? content.getChildAt(0) : content;
            child.setFitsSystemWindows(mFitsSystemWindows);
        }
        return this;
    }
}
