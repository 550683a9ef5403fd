// Stand-in for the host's base fragment (com.yy.mobile.ui.BaseLinkFragment).
package com.yy.mobile.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yy.mobile.mvp.MvpPresenter;
import com.yy.mobile.mvp.MvpView;
import com.yy.mobile.sdkwrapper.flowmanagement.base.util.ActivityCheckUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.ui.widget.toast.Toast;

/**
 * Binds the subclass's bus events in onCreate and unbinds them in onDestroy; offers the activity
 * check, the network check and toasts.
 */
public class BaseLinkFragment<P extends MvpPresenter<V>, V extends MvpView> extends Fragment implements MvpView {

    private static final String NO_NETWORK_TIP = "网络不可用，请检查网络设置";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onEventBind();
    }

    @Override
    public void onDestroy() {
        onEventUnBind();
        super.onDestroy();
    }

    public void onEventBind() {
    }

    public void onEventUnBind() {
    }

    public boolean checkActivityValid() {
        return ActivityCheckUtils.checkActivityValid(getActivity());
    }

    /**
     * True when a network is connected; otherwise shows a toast and returns false.
     */
    public boolean checkNetToast() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        if (NetworkUtils.isNetworkStrictlyAvailable(context)) {
            return true;
        }
        toast(NO_NETWORK_TIP);
        return false;
    }

    public void toast(String text) {
        Toast.makeText(getContext(), text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Context context = getContext();
        if (context != null) {
            toast(context.getString(resId));
        }
    }
}
