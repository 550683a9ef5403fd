/*
 * Shows the top-level feedback categories as a numbered list with a styled footer. onCreate asks
 * the suggest core to fetch categories, and onCreateView fills the adapter from whatever the core
 * has already cached. The bus event onFeedbackClassify then either jumps straight to a category
 * named by the forceJumpPage argument or replaces the list. Item taps and forced jumps both end in
 * SuggestActivity.showSuggestClassifyDetailed. onEventBind and onEventUnBind attach and detach the
 * generated binder that delivers that event.
 */
package com.yy.mobile.plugin.ycloud.suggest.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.plugin.ycloud.suggest.ISuggestClient_onFeedbackClassify_EventArgs;
import com.yy.mobile.ui.BaseLinkFragment;
import com.garvato.core.CoreFactory;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.setting.SuggestClassify;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈分类Fragment
 */

public class SuggestClassifyFragment extends BaseLinkFragment {

    private static final String TAG = "SuggestClassifyFragment";

    private static final String ARG_FORCE_JUMP_PAGE = "ARG_FORCE_JUMP_PAGE";
    /**
     * Parsed in tryForceJumpPage. The empty default splits to a single segment, so no jump
     * happens.
     */
    private String forceJumpPage = "";

    private View rootView;
    private PullToRefreshListView mListView;
    private SuggestClassifyListAdapter classifyListAdapter;
    private View mFootView;
    /**
     * Holds the category list most recently shown. The adapter keeps its own copy, so changing
     * this list alone does not refresh the UI.
     */
    private ArrayList<SuggestClassify> mSuggestClassifies = new ArrayList<>();

    public static SuggestClassifyFragment newInstance(String forceJumpPage) {
        SuggestClassifyFragment suggestClassifyFragment = new SuggestClassifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FORCE_JUMP_PAGE, forceJumpPage);
        suggestClassifyFragment.setArguments(args);
        return suggestClassifyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            forceJumpPage = getArguments().getString(ARG_FORCE_JUMP_PAGE);
        }

        if (savedInstanceState != null) {//如果销毁了重载的时候api又没有返回结果的情况使用之前返回的结果
            mSuggestClassifies = CoreFactory.getCore(ISuggestCore.class).getOnFeedbackClassify();
        }
        //首先发送一次请求
        CoreFactory.getCore(ISuggestCore.class).getFeedbackClassify(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ycloud_fragment_layout_suggest_classify, container, false);
        // The whole page stays hidden when the host activity reports that it must force-finish.
        if(getActivity() instanceof SuggestActivity && ((SuggestActivity)getActivity()).needForceFinish()){
            rootView.setVisibility(View.GONE);
        }else{
            rootView.setVisibility(View.VISIBLE);
        }
        mListView = rootView.findViewById(R.id.list_suggest_classify);
        // Pull-to-refresh is disabled, so the wrapper serves only as a plain ListView here.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setScrollingWhileRefreshingEnabled(true);
        mListView.setLongClickable(false);
        mListView.getRefreshableView().setDivider(null);
        mListView.getRefreshableView().setSelector(R.drawable.ycloud_setting_item_selector);

        // The footer is inflated without a parent and added as a list footer. Taps on it fall
        // outside the adapter range, and onItemClick filters them out.
        mFootView = inflater.inflate(R.layout.ycloud_layout_suggest_classifylist_foot, null);
        mListView.getRefreshableView().addFooterView(mFootView);
        mListView.getRefreshableView().setFooterDividersEnabled(false);
        TextView featureInfo = mFootView.findViewById(R.id.feedback_suggestion_description2);
        SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.ycloud_str_feedback_suggestion_description2));
        // Colours the first five characters of the description. The string resource must therefore
        // have at least five characters, or setSpan throws.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_high_light)), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        featureInfo.setText(style);

        // Shows any cached result right away, so the list is not blank while the request from
        // onCreate is still pending.
        mSuggestClassifies = CoreFactory.getCore(ISuggestCore.class).getOnFeedbackClassify();
        classifyListAdapter = new SuggestClassifyListAdapter(getActivity());
        mListView.setAdapter(classifyListAdapter);
        classifyListAdapter.setSuggestClassifyData(mSuggestClassifies);
        mListView.setOnItemClickListener(onItemClickListener);
        return rootView;
    }

    /**
     * Item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkActivityValid()) {
                return;
            }
            if (checkActivityValid()) {
                // Converts the list position into an adapter index. With one header, position 1
                // becomes index 0, and the footer's position equals getCount, so the bounds check
                // rejects it.
                int curPosition = position - mListView.getRefreshableView().getHeaderViewsCount();
                if (curPosition < classifyListAdapter.getCount() && curPosition >= 0
                        && classifyListAdapter.getetSuggestClassifyData().size() > 0) {
                    SuggestClassify suggestClassify = classifyListAdapter.getSuggestClassifyDataInPosition(curPosition);
                    // The statistic is sent only for categories with no sub-categories. The detail
                    // page opens in both cases.
                    if(suggestClassify == null || suggestClassify.getmClassify() == null || suggestClassify.getmClassify().size() == 0){
                        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "50206","0001");//如果没有三级分类
                    }
                    ((SuggestActivity)getActivity()).showSuggestClassifyDetailed(classifyListAdapter.getSuggestClassifyDataInPosition(curPosition));
                }
            }
        }
    };

    @BusEvent
    public void onFeedbackClassify(ISuggestClient_onFeedbackClassify_EventArgs eventArgs){
        ArrayList<SuggestClassify> suggestClassifies = eventArgs.getSuggestClassifies();
        // An empty result leaves the current list in place. When the forced jump succeeds, the
        // list is deliberately not refreshed.
        if(suggestClassifies.size() > 0 && !tryForceJumpPage(suggestClassifies)){
            mSuggestClassifies = suggestClassifies;
            classifyListAdapter.setSuggestClassifyData(mSuggestClassifies);
            classifyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs exactly two segments. For example, "a;Bugs" gives ["a","Bugs"] and matches a category
     * named "Bugs". "a;b;c" (three segments) and "a;" (split drops the trailing empty, leaving
     * ["a"]) both return false. The first matching category wins.
     */
    private boolean tryForceJumpPage(ArrayList<SuggestClassify> suggestClassifies){
        // forceJumpPage形如"xxx;分类名"，第二段与一级分类名相同时直接跳到该分类详情
        String[] split = forceJumpPage.split(";");
        if(split.length == 2){
            for(int i = 0; i < suggestClassifies.size();i++){
                SuggestClassify suggestClassify = suggestClassifies.get(i);
                if(suggestClassify.getSuperClassify().equals(split[1])){
                    ((SuggestActivity)getActivity()).showSuggestClassifyDetailed(suggestClassify);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * List adapter that keeps its own copy of the categories passed in.
     */
    public class SuggestClassifyListAdapter extends BaseAdapter {
        public Context mContext;
        public List<SuggestClassify> mSuggestClassifyArrayList = new ArrayList<>();

        public SuggestClassifyListAdapter(Context mContext) {
            super();
            this.mContext = mContext;
        }

        /**
         * Copies the entries rather than the caller's list object, so later changes to that list
         * do not show until this is called again. A null or empty argument clears the list.
         * Listeners are always notified.
         */
        public void setSuggestClassifyData(List<SuggestClassify> suggestClassifies) {
            if (suggestClassifies != null && suggestClassifies.size() > 0) {
                mSuggestClassifyArrayList.clear();
                mSuggestClassifyArrayList.addAll(suggestClassifies);
            } else {
                mSuggestClassifyArrayList.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live internal list, not a copy.
         */
        public List<SuggestClassify> getetSuggestClassifyData() {
            return mSuggestClassifyArrayList;
        }

        /**
         * Returns null only when the list is empty. On a non-empty list, an out-of-range position
         * throws.
         */
        public SuggestClassify getSuggestClassifyDataInPosition(int position) {
            if (mSuggestClassifyArrayList != null && mSuggestClassifyArrayList.size() > 0) {
                return mSuggestClassifyArrayList.get(position);
            }else{
                return null;
            }
        }

        @Override
        public int getCount() {
            if (null != mSuggestClassifyArrayList && mSuggestClassifyArrayList.size() > 0) {
                return mSuggestClassifyArrayList.size();
            }
            return 0;
        }

        @Override
        public SuggestClassify getItem(int position) {
            if (null != mSuggestClassifyArrayList && mSuggestClassifyArrayList.size() > 0) {
                return mSuggestClassifyArrayList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the stable id because the adapter keeps no other id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the ViewHolder stored in the view tag, which avoids
            // repeated findViewById calls.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ycloud_layout_suggest_classify_item, null);
                viewHolder.tvMessage = convertView.findViewById(R.id.suggest_text);
                viewHolder.suggestPlaceholderText = convertView.findViewById(R.id.suggest_placeholder_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // If the position is out of range, the row is returned without rebinding, so a
            // recycled row keeps its previous text.
            if (mSuggestClassifyArrayList != null && mSuggestClassifyArrayList.size() > 0 && position < mSuggestClassifyArrayList.size()) {
                SuggestClassify suggestClassify = getItem(position);
                if (!TextUtils.isEmpty(suggestClassify.getSuperClassify())) {
                    // Numbering is one-based, so position 0 shows "1. " followed by the category
                    // name.
                    viewHolder.tvMessage.setText((position + 1) + ". " + suggestClassify.getSuperClassify());
                } else {
                    viewHolder.tvMessage.setText("");
                }
                if (!TextUtils.isEmpty(suggestClassify.getPlaceholder())) {
                    viewHolder.suggestPlaceholderText.setText(suggestClassify.getPlaceholder());
                } else {
                    viewHolder.suggestPlaceholderText.setText("");
                }
            }
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView tvMessage;
        public TextView suggestPlaceholderText;
    }

    /**
     * Created lazily on the first bind and then reused for every later bind and unbind cycle.
     */
    private EventBinder mEventBinder;
    @Override
    public void onEventBind() {
        super.onEventBind();
        if(mEventBinder == null)
            mEventBinder = new SuggestClassifyFragment$$EventBinder();
        // The binder's own flag makes repeated calls harmless.
        mEventBinder.bindEvent(this);
    }
    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        // Guards against an unbind that arrives before any bind has created the binder.
        if(mEventBinder != null){
            mEventBinder.unBindEvent();
        }
    }


}
