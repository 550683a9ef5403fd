// Stand-in for the host's MVP presenter type (com.yy.mobile.mvp.MvpPresenter).
package com.yy.mobile.mvp;

public interface MvpPresenter<V extends MvpView> {
}
