/*
 * Feedback screen opened by the /PersonalCenter/Feedback route, with its extras injected into
 * appId, mIsBugReport and forceJumpPage. It hosts a category-list fragment and a detail fragment
 * on top, which is found by tag and shown or hidden rather than recreated. The title-bar back
 * button hides a visible detail fragment first. The back key lets registered IKeyInterface
 * listeners consume it. A non-empty forceJumpPage bypasses both and closes the screen. onEventBind
 * subscribes through SuggestActivity$$EventBinder, so the send-feedback event from the suggest
 * core finishes the activity.
 */
package com.yy.mobile.plugin.ycloud.suggest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.AutowiredDoc;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.annotation.RouteDoc;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.login.activity.BaseDarkModeActivity;
import com.yy.mobile.plugin.main.events.ISuggestClient_onSendFeedback_EventArgs;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.CoreFactory;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.setting.SuggestClassify;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

@RouteDoc(desc = "内侧反馈", minVer = "7.4.0", eg = "garvato://PersonalCenter/Feedback")
@Route(path = "/PersonalCenter/Feedback", name = "内侧反馈")
public class SuggestActivity extends BaseDarkModeActivity {
    private static final String TAG = "SuggestActivity";

    private BaseLinkFragment mFragment;
    private EventBinder mEventBinder;

    //分类列表页面
    public static final String LAYOUT_SUGGEST_CLASSIFY_FRAGMENT = "layout_suggest_classify_fragment";

    //分类详情页面
    public static final String LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT = "LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT";

    @Autowired(name = "extra_app_id")
    @AutowiredDoc(desc = "appid", minVer = "7.16", eg = "String类型")
    public static String appId;

    @Autowired(name = "bug_report_entry")
    @AutowiredDoc(desc = "是否内测上报", minVer = "7.16", eg = "Boolean类型")
    protected Boolean mIsBugReport = false;


    @Autowired(name = "force_jump_page")
    @AutowiredDoc(desc = "知否直接跳转到二级反馈页面", eg = "String类型")
    protected String forceJumpPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ycloud_layout_suggest_activity);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.color_white));
        MLog.info(TAG, "appId = " + appId);
        MLog.info(TAG, "forceJumpPage = " + forceJumpPage);
        // Because appId is static, this rewrite to "" is also what later readers of the field see.
        if ("yymand".equals(appId)) {
            appId = "";
        }
        SimpleRightTextTitleBar titleBar = findViewById(R.id.title_bar);
        //Hiido统计
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic("50206", "0003");

        titleBar.setTitlte(mIsBugReport ? getString(R.string.ycloud_str_report_page_title) : getString(R.string.ycloud_str_feedback_page_title));
        titleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回前先收起输入法
                if (checkActivityValid()) {
                    // Hiding the IME is wrapped so that a failure there is only logged and
                    // navigation still proceeds.
                    try {
                        ImeUtil.hideIME(SuggestActivity.this);
                    } catch (Throwable throwable) {
                        MLog.error(TAG, throwable);
                    }
                }

                // With no forced page, a visible detail fragment is hidden to return to the list.
                // Otherwise the activity finishes.
                if (!needForceFinish() && isShowingSuggestClassifyDetailed()) {
                    hideSuggestClassifyDetailed();
                } else {
                    finish();
                }
            }
        });
        initViewSuggestClassifyFragment();
    }

    private void initViewSuggestClassifyFragment() {
        // replace() with a fixed tag keeps at most one list fragment in the container, and
        // forceJumpPage is handed to it.
        SuggestClassifyFragment suggestClassifyFragment = SuggestClassifyFragment.newInstance(forceJumpPage);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_suggest_classify_fragment, suggestClassifyFragment, LAYOUT_SUGGEST_CLASSIFY_FRAGMENT).commitAllowingStateLoss();
    }


    /**
     * Also records the category in ISuggestCore as the current one. Reuses a detail fragment
     * already registered under its tag, refreshes its data, then shows it if added or adds it to
     * its container. commitAllowingStateLoss lets this commit after the state is saved, at the
     * cost of that change being lost on restore.
     */
    public SuggestClassifyDetailedFragment showSuggestClassifyDetailed(SuggestClassify suggestClassify) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SuggestClassifyDetailedFragment suggestClassifyDetailedFragment = (SuggestClassifyDetailedFragment) getSupportFragmentManager().findFragmentByTag
                (LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT);
        CoreFactory.getCore(ISuggestCore.class).setCurrentSuggestClassify(suggestClassify);
        if (suggestClassifyDetailedFragment == null) {
            suggestClassifyDetailedFragment = SuggestClassifyDetailedFragment.newInstance();
            suggestClassifyDetailedFragment.setSuggestClassifyDetailedData(suggestClassify);
        } else {
            suggestClassifyDetailedFragment.setSuggestClassifyDetailedData(suggestClassify);
        }

        if (suggestClassifyDetailedFragment.isAdded()) {
            ft.show(suggestClassifyDetailedFragment).commitAllowingStateLoss();
        } else {
            ft.add(R.id.layout_suggest_classify_detailed_fragment, suggestClassifyDetailedFragment, LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT).commitAllowingStateLoss();
        }
        return suggestClassifyDetailedFragment;
    }

    public void hideSuggestClassifyDetailed() {
        final SuggestClassifyDetailedFragment suggestClassifyDetailedFragment = (SuggestClassifyDetailedFragment) getSupportFragmentManager().findFragmentByTag
                (LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT);
        if (suggestClassifyDetailedFragment != null && !suggestClassifyDetailedFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(suggestClassifyDetailedFragment).commitAllowingStateLoss();
        }
    }

    public boolean isShowingSuggestClassifyDetailed() {
        final SuggestClassifyDetailedFragment suggestClassifyDetailedFragment = (SuggestClassifyDetailedFragment) getSupportFragmentManager().findFragmentByTag
                (LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT);
        // Showing means the fragment exists under its tag and is not hidden. Before the first
        // showSuggestClassifyDetailed call, this returns false.
        return suggestClassifyDetailedFragment != null && !suggestClassifyDetailedFragment.isHidden();
    }

    public boolean needForceFinish() {
        return !TextUtils.isEmpty(forceJumpPage);
    }

    public interface IKeyInterface {
        boolean onBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is offered to listeners; held-key repeats
        // go to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (needForceFinish()) {
                return super.onKeyDown(keyCode, event);
            } else {
                // Listeners are asked in list order. The first one returning true consumes the
                // key, and false is returned so default back handling does not run.
                for (IKeyInterface listener : listeners) {
                    if (listener.onBack()) {
                        return false;
                    }
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters for onKeyDown, since earlier listeners get the back key first. setIKeyEvent
     * does not reject duplicates.
     */
    private List<IKeyInterface> listeners = new ArrayList<IKeyInterface>();

    public void setIKeyEvent(IKeyInterface iKeyInterface) {
        if (iKeyInterface != null) {
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "setIKeyEvent IKeyInterface = " + iKeyInterface.toString());
            }
            listeners.add(iKeyInterface);
        }
    }

    public void setIKeyEvent(IKeyInterface iKeyInterface, int index) {
        if (iKeyInterface != null) {
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "setIKeyEvent IKeyInterface = " + iKeyInterface.toString() + " index = " + index);
            }
            // The index must lie between 0 and the current size, as ArrayList.add(index, element)
            // requires, or an IndexOutOfBoundsException is thrown.
            listeners.add(index, iKeyInterface);
        }
    }

    private void removeIKeyEvent() {
        listeners.clear();
    }

    public void removeIKeyEvent(IKeyInterface iKeyInterface) {
        if (listeners.contains(iKeyInterface)) {
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "removeIKeyEvent IKeyInterface = " + iKeyInterface.toString());
            }
            // Removes one occurrence per call, so a listener added twice needs two calls.
            listeners.remove(iKeyInterface);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.debug(TAG, "onActivityResult");
        // The detail fragment is looked up by tag on each result and kept in mFragment. That field
        // is set only here, so onDestroy reaches it only if a result was delivered.
        mFragment = (SuggestClassifyDetailedFragment) getSupportFragmentManager().findFragmentByTag(LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        removeIKeyEvent();
        if (mFragment != null) {
            mFragment.onDestroy();
            mFragment = null;
        }
        super.onDestroy();
    }

    @BusEvent
    public void onSendFeedback(ISuggestClient_onSendFeedback_EventArgs busEventArgs) {
        MLog.info(TAG, "onSendFeedback");
        // Skips finish() when checkActivityValid reports the activity no longer usable.
        if (!checkActivityValid()) {
            return;
        }
        finish();
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused across bind and unbind cycles. Its compareAndSet
        // guard keeps a repeated bind from subscribing twice.
        if (mEventBinder == null) {
            mEventBinder = new SuggestActivity$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }
}
