// Stand-in for the host's base fragment (com.yy.mobile.ui.BaseLinkFragment).
package com.yy.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yy.mobile.mvp.MvpPresenter;
import com.yy.mobile.mvp.MvpView;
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
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True when a network is connected; otherwise shows a toast and returns false.
     */
    @SuppressWarnings("deprecation")
    public boolean checkNetToast() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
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
