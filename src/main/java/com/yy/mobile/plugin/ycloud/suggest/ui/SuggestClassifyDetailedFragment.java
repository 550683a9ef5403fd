/*
 * Runs the second step of a feedback form. A list shows the sub-issues of the category held by
 * ISuggestCore, under a category header and above a footer that holds the text box, contact
 * inputs, date and hour pickers and one photo slot. The user ticks at most one row; the fragment
 * and its adapter each keep that index, and the chosen row decides whether phone and number fields
 * replace the contact box. Submit validates the inputs, joins them into one '#'-separated string
 * and hands it to the bug-report core or ISuggestCore, keeping the button disabled until a send
 * event, onResume or onDestroyView re-enables it.
 */
package com.yy.mobile.plugin.ycloud.suggest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.RxBus;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener;
import com.yy.mobile.plugin.main.events.ISuggestClient_onSendFeedback_EventArgs;
import com.yy.mobile.plugin.manager.Plugin;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.plugin.ycloud.suggest.SuggestConstant;
import com.yy.mobile.small.SmallProxy;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.ui.widget.dialog.TitleMessageClickableOkDialog;
import com.yy.mobile.ui.widget.extend.RxViewExt;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.CoreFactory;
import com.garvato.core.bugreport.IBugReport;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.setting.SuggestClassify;
import com.garvato.core.setting.SuggestInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as listener for the date picker, for layout changes of its own root view and for touches on
 * the four text inputs; onCreateView wires each of these to this instance.
 */
public class SuggestClassifyDetailedFragment extends BaseLinkFragment implements DatePickerDialog.OnDateSetListener, View.OnLayoutChangeListener, View.OnTouchListener {

    private static final String TAG = "SuggestClassifyDetailedFragment";
    private View rootView;

    private PullToRefreshListView mListView;
    private SuggestClassify mSuggestClassify;
    private SuggestClassifyDetailedListAdapter suggestClassifyDetailedListAdapter;

    private EditText mEdtSuggest;
    private EditText mEdtContact;
    private View maxSizeTip;
    private View addImage;
    private View removeImage;
    private View imageLayout;
    private TextView mEditStartDate;
    private TextView mEditStartTime;
    private PressedRecycleImageView showImage;
    private View mAdditionalContactInfoLayout;
    private EditText mPhoneNumberEditText;
    private EditText mYYNumberEditText;

    /**
     * Chosen photo paths. Each picker or preview result replaces the whole list, and the remove
     * button clears it. Only the first path is shown, and outside bug-report mode only that path
     * is submitted.
     */
    private ArrayList<String> mUploadPhotoPaths = new ArrayList<>();
    private DialogLinkManager mDialogLinkManager;
    private TextView submitButton;
    private TextView tipsMessage;
    private TextView mSuggestDetailedListTips;
    private TextView suggestLengthView;
    private View mHeadView;
    private View mHeadViewRootview;
    private View mFootView;
    /**
     * Back-key handler registered with SuggestActivity; it is built on first use and removed in
     * onDestroyView.
     */
    private SuggestActivity.IKeyInterface mScreenPortraitKey;

    private static final String SUGGEST_CLASSIFYDETAILED_FRAGMENT_BUNDLE = "SUGGEST_CLASSIFYDETAILED_FRAGMENT_BUNDLE";

    private static final String SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION = "SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION";
    /**
     * Selected row index counted within the adapter, so headers are excluded; -1 means none. It is
     * saved in onSaveInstanceState, restored in onCreate and pushed into the adapter, which keeps
     * its own copy.
     */
    private int mCheckboxPostion = -1;//默认没有选中

    //图片选取数量
    public static final int PHOTO_AMOUNT_DEFAULT = 1;
    /**
     * Photo-count limits for the picker: 1 normally and 10 in bug-report mode.
     */
    public static final int PHOTO_AMOUNT_BUGREPORT = 10;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, handed to both the picker and the preview screen.
     */
    public static final int PHOTO_MAX_SIZE = 5 * 1024 * 1024;
    private DatePickerDialog dpd;

    /**
     * Copied from SuggestActivity in onCreateView. It switches the photo limit, the contact rules,
     * the emoji check and which core receives the upload.
     */
    private Boolean mIsBugReport = false;// 当前页面是否是bugreport页面

    /**
     * Last text input the user touched. onTouch sets it, and onLayoutChange gives it focus again
     * once the keyboard has opened.
     */
    private EditText mSaveEditClickInstance = null;

    public static SuggestClassifyDetailedFragment newInstance() {
        return new SuggestClassifyDetailedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on restore. The selected row comes back from the bundle, while the category is
        // read again from ISuggestCore instead of from saved state.
        if (savedInstanceState != null) {
            mCheckboxPostion = savedInstanceState.getInt(SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION, -1);
            mSuggestClassify = CoreFactory.getCore(ISuggestCore.class).getCurrentSuggestClassify();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ycloud_fragment_layout_suggest_classify_detailed,
                container, false);

        mListView = rootView.findViewById(R.id.list_suggest_classify_detailed);
        // Pull-to-refresh is switched off, so the widget works as a plain list with one header and
        // one footer.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setScrollingWhileRefreshingEnabled(true);
        mListView.setLongClickable(false);
        mHeadView = inflater.inflate(R.layout.ycloud_layout_suggest_classifylist_detailed_head, null);
        mSuggestDetailedListTips = mHeadView.findViewById(R.id.suggest_detailed_list_tips);
        mHeadViewRootview = mHeadView.findViewById(R.id.suggest_detailed_list_head_rootview);
        // Header and footer are both added before setAdapter further down. Because the list then
        // has a header row, click positions include it and must be shifted back by
        // getHeaderViewsCount.
        mListView.getRefreshableView().addHeaderView(mHeadView);
        mListView.getRefreshableView().setHeaderDividersEnabled(false);

        mFootView = inflater.inflate(R.layout.ycloud_layout_suggest_classifylist_detailed_foot, null);
        mEditStartDate = mFootView.findViewById(R.id.start_date);
        mEditStartTime = mFootView.findViewById(R.id.start_time);
        mFootView.findViewById(R.id.date_picker_view).setVisibility(View.VISIBLE);
        mEditStartDate.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        mEditStartDate.getPaint().setAntiAlias(true);
        mEditStartTime.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        mEditStartTime.getPaint().setAntiAlias(true);
        // Both pickers start from the current time. On submit their texts are joined as the date,
        // a space, the hour and ":00:00".
        mEditStartDate.setText(TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day"));
        mEditStartTime.setText(TimeUtils.getFormatTimeString(System.currentTimeMillis(), "hour"));
        dpd = new DatePickerDialog();
        // Passes 1970 and the current year as the picker's year range; a date after today is still
        // rejected in onDateSet.
        dpd.setDateOnClickListener(this, getActivity(), mEditStartDate, 1970, Calendar.getInstance().get(Calendar.YEAR));
        mFootView.findViewById(R.id.timeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the time picker the hour view to update, together with the date text
                // currently shown.
                TimePickerUtils.showTimePickerDialog(getActivity(), mEditStartTime, mEditStartDate.getText().toString());
            }
        });
        mEdtSuggest = mFootView.findViewById(R.id.edt_suggest);
        suggestLengthView = mFootView.findViewById(R.id.tv_text_num);
        mEdtContact = mFootView.findViewById(R.id.edt_contact);
        submitButton = mFootView.findViewById(R.id.txt_commit);
        tipsMessage = mFootView.findViewById(R.id.txt_tips);
        maxSizeTip = mFootView.findViewById(R.id.photo_upload_limit_tip);
        mAdditionalContactInfoLayout = mFootView.findViewById(R.id.additional_contact_info_layout);
        mPhoneNumberEditText = mFootView.findViewById(R.id.edit_phone_number);
        mYYNumberEditText = mFootView.findViewById(R.id.edit_yy_number);
        addImage = mFootView.findViewById(R.id.iv_add);
        RxViewExt.safelyClicks(addImage, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                addImage();
            }
        });
        removeImage = mFootView.findViewById(R.id.iv_remove);
        removeImage.setOnClickListener(mOnClickRemoveImage);
        imageLayout = mFootView.findViewById(R.id.rl_image);
        showImage = mFootView.findViewById(R.id.iv_show);
        showImage.setImageResource(R.color.ycloud_gallery_loading);
        showImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RxViewExt.safelyClicks(showImage, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // With no photo chosen, tapping the image opens the picker. Otherwise it opens the
                // preview screen with the whole list, starting at index 0, and the result returns
                // under REQUEST_UPLOAD_PHOTO_PREVIEW in onActivityResult.
                if (mUploadPhotoPaths.isEmpty()) {
                    addImage();
                } else {
                    ARouter.getInstance().build("/gallery/PhotoUploadPreviewActivity")
                            .withBoolean("params_with_back_nav", true)
                            .withSerializable("params_preview_photos", mUploadPhotoPaths)
                            .withInt("params_picture_max_size", PHOTO_MAX_SIZE)
                            .withInt("params_preview_position", 0)
                            .navigation(getActivity(), SuggestConstant.REQUEST_UPLOAD_PHOTO_PREVIEW);
                }
            }
        });

        mListView.getRefreshableView().addFooterView(mFootView);
        mListView.getRefreshableView().setFooterDividersEnabled(false);
        // Always reloads the category from ISuggestCore here, replacing any value stored earlier
        // through setSuggestClassifyDetailedData; a null category hides the header.
        mSuggestClassify = CoreFactory.getCore(ISuggestCore.class).getCurrentSuggestClassify();
        if (mSuggestClassify == null) {
            mHeadViewRootview.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mSuggestClassify.getSuperMessageTips())) {
                setSuggestClassifyTipsMessage(mSuggestClassify.getSuperMessageTips());
            }
            if (!TextUtils.isEmpty(mSuggestClassify.getSuperClassify())) {
                mSuggestDetailedListTips.setText(mSuggestClassify.getSuperClassify());
            }
            mHeadViewRootview.setVisibility(View.VISIBLE);
        }
        suggestClassifyDetailedListAdapter = new SuggestClassifyDetailedListAdapter(getActivity());
        mListView.setAdapter(suggestClassifyDetailedListAdapter);
        if (mSuggestClassify != null) {
            suggestClassifyDetailedListAdapter.setSuggestClassifyDetailedData(mSuggestClassify);
        }
        // Must follow setSuggestClassifyDetailedData, which resets the adapter's position to -1;
        // this line puts back a position restored in onCreate.
        suggestClassifyDetailedListAdapter.setCheckBoxPosition(mCheckboxPostion);
        suggestClassifyDetailedListAdapter.notifyDataSetChanged();
        submitButton.setOnClickListener(mOnClickListener);
        mEdtSuggest.addTextChangedListener(textWatchListener);
        mListView.setOnItemClickListener(listItemClickListener);
        if (getActivity() instanceof SuggestActivity) {
            // Only a SuggestActivity host can turn bug-report mode on; any other host keeps the
            // default false.
            mIsBugReport = ((SuggestActivity) getActivity()).mIsBugReport;
        }
        // In bug-report mode the contact box becomes required on submit and is appended to the
        // feedback string.
        if (mIsBugReport) {
            // InputType.TYPE_CLASS_TEXT replaces any input type set by the layout.
            mEdtContact.setInputType(InputType.TYPE_CLASS_TEXT);
            mEdtContact.setHint("姓名+工号：必填，有机会赢取大奖");
        }
        // Both calls read mSuggestClassify and the adapter's selection, so they run only after
        // both are set.
        updateViewBySuggestClassify();
        updateContactLayout();
        initEditListener();
        return rootView;

    }

    /**
     * Each touch records which of the four inputs was hit, and the root's layout listener
     * refocuses that input after the keyboard shrinks the view.
     */
    private void initEditListener() {
        //解决输入法盖住输入框的问题
        rootView.addOnLayoutChangeListener(this);
        mEdtContact.setOnTouchListener(this);
        mEdtSuggest.setOnTouchListener(this);
        mPhoneNumberEditText.setOnTouchListener(this);
        mYYNumberEditText.setOnTouchListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAddImageViewVisibility();
    }

    private void setAddImageViewVisibility() {
        // Adding photos is offered only while the Main plugin is active; otherwise the add button
        // and the size tip are hidden.
        if (SmallProxy.isPluginActive(Plugin.Main.getId())) return;
        addImage.setVisibility(View.GONE);
        maxSizeTip.setVisibility(View.GONE);
    }

    /**
     * A bottom edge that shrinks by more than 150 px counts as the keyboard opening. For example,
     * 1920 to 1100 is a drop of 820 and triggers, while a 0 on either side, as on the first
     * layout, never does. The last touched input regains focus 500 ms later.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //键盘弹出去的情况
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > 150)) {
            //延迟500ms执行，保证底部view已经显示
            if (mSaveEditClickInstance != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSaveEditClickInstance.setFocusable(true);
                        mSaveEditClickInstance.setFocusableInTouchMode(true);
                        mSaveEditClickInstance.requestFocus();
                    }
                }, 500);
            }
        }
    }

    /**
     * Picks the hint for the text box: a separate one when the category title equals the literal
     * "开播", the default otherwise. It does nothing while the category or the text box is missing.
     */
    private void updateViewBySuggestClassify(){
        if (mSuggestClassify != null && mEdtSuggest != null) {
            if ("开播".equals(mSuggestClassify.getSuperClassify())) {
                mEdtSuggest.setHint(R.string.ycloud_str_feedback_input_hint_for_anchor_live);
            }
            else {
                mEdtSuggest.setHint(R.string.ycloud_str_feedback_input_hint);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof SuggestActivity) {
            setScreenPortraitKey();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen, for example from the photo picker, closes any dialog and
        // re-enables submit. This is one of three places that undo the disable done on submit.
        if (mDialogLinkManager != null && mDialogLinkManager.isDialogShowing()) {
            mDialogLinkManager.hideProgressDialog();
            mDialogLinkManager.dismissDialog();
        }
        if (submitButton != null) {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
    }

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (checkActivityValid() == false) return;
            if (checkActivityValid() == false) return;
            // position includes the header row, so it is shifted back; a result at or past
            // getCount is the footer and is ignored. With one header, for example, tapping the
            // third row gives position 3 and index 2.
            if (position - mListView.getRefreshableView().getHeaderViewsCount() >= suggestClassifyDetailedListAdapter.getCount()) {
                return;
            }

            // Tapping a row flips its checkbox. A checked row clears the selection to -1, while an
            // unchecked row becomes the selection. The fragment and adapter copies are updated
            // together, and the contact layout then follows the new row.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null) {
                if (viewHolder.checkBox.isChecked()) {
                    viewHolder.checkBox.setChecked(false);
                    mCheckboxPostion = -1;
                    suggestClassifyDetailedListAdapter.setCheckBoxPosition(mCheckboxPostion);
                } else {
                    viewHolder.checkBox.setChecked(true);
                    mCheckboxPostion = position - mListView.getRefreshableView().getHeaderViewsCount();
                    suggestClassifyDetailedListAdapter.setCheckBoxPosition(mCheckboxPostion);
                }
                suggestClassifyDetailedListAdapter.notifyDataSetChanged();
                updateContactLayout();
            }
        }
    };

    /**
     * Shows the resource prefix followed by the message, with the first five characters of the
     * combined text in yellow. An empty or null message hides the view.
     */
    public void setSuggestClassifyTipsMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            tipsMessage.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.ycloud_str_feedback_suggestion_description3) + message);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_yellow)),
                    0,
                    5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsMessage.setText(spannableStringBuilder);
        } else {
            tipsMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to another category: clears the text box, resets the selection to -1 in both places
     * and reloads the rows. If called before onCreateView, only the field changes, and
     * onCreateView later reloads the category from ISuggestCore.
     */
    public void setSuggestClassifyDetailedData(SuggestClassify suggestClassify) {
        mSuggestClassify = suggestClassify;
        if (mListView == null ||
                suggestClassifyDetailedListAdapter == null ||
                mSuggestDetailedListTips == null ||
                mHeadViewRootview == null) {
            return;
        }
        // A null category hides the header and the tips, and the adapter then empties its rows.
        if (mSuggestClassify == null) {
            mHeadViewRootview.setVisibility(View.GONE);
            tipsMessage.setVisibility(View.GONE);
            if(mEdtSuggest != null){
                mEdtSuggest.setText(null);
            }
        } else {
            if (!TextUtils.isEmpty(mSuggestClassify.getSuperClassify())) {
                mSuggestDetailedListTips.setText(mSuggestClassify.getSuperClassify());
            }
            setSuggestClassifyTipsMessage(suggestClassify.getSuperMessageTips());
            mHeadViewRootview.setVisibility(View.VISIBLE);
            if(mEdtSuggest != null){
                mEdtSuggest.setText(null);
            }
        }
        // Kept in step with the adapter, which also resets its own position to -1 in
        // setSuggestClassifyDetailedData. A null category empties its rows.
        mCheckboxPostion = -1;
        suggestClassifyDetailedListAdapter.setSuggestClassifyDetailedData(mSuggestClassify);
        suggestClassifyDetailedListAdapter.setCheckBoxPosition(mCheckboxPostion);
        suggestClassifyDetailedListAdapter.notifyDataSetChanged();

        updateViewBySuggestClassify();
        updateContactLayout();

    }


    private TextWatcher textWatchListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Shows the full, untrimmed length of the text box; typing "ab " shows 3.
            textChanged(String.valueOf(mEdtSuggest.getText().toString().length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void textChanged(String length) {
        suggestLengthView.setText(length);
    }

    /**
     * Opens the multi-pick gallery with the current paths, allowing at most 10 photos in
     * bug-report mode and 1 otherwise. The result arrives under REQUEST_CODE_GALLERY_AS_PORTRAIT.
     */
    private void addImage() {
        if (mIsBugReport) {
            SuggestConstant.takePhoto(null, this, SuggestConstant.REQUEST_CODE_GALLERY_AS_PORTRAIT,
                    SuggestConstant.Method.GALLERY_MULTI, SuggestConstant.Style.TAKE_PHOTO, mUploadPhotoPaths, PHOTO_AMOUNT_BUGREPORT, PHOTO_MAX_SIZE);
        } else {
            SuggestConstant.takePhoto(null, this, SuggestConstant.REQUEST_CODE_GALLERY_AS_PORTRAIT,
                    SuggestConstant.Method.GALLERY_MULTI, SuggestConstant.Style.TAKE_PHOTO, mUploadPhotoPaths, PHOTO_AMOUNT_DEFAULT, PHOTO_MAX_SIZE);
        }
    }

    private View.OnClickListener mOnClickRemoveImage = new View.OnClickListener() {
        public void onClick(View v) {
            // Clears all photos and brings the add button back; because the list is now empty, the
            // size tip shows again.
            mUploadPhotoPaths.clear();
            showImage(mUploadPhotoPaths);
            maxSizeTip.setVisibility(mUploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Shows the phone and number layout in place of the contact box only when a row is selected
     * and its sms equals 1. With no rows or no selection, the contact box stays.
     */
    private void updateContactLayout(){
        boolean showAdditionalLayout = false;
        if (suggestClassifyDetailedListAdapter != null &&
                !suggestClassifyDetailedListAdapter.getSuggestClassifyArrayList().isEmpty()
                && suggestClassifyDetailedListAdapter.getCheckBoxPosition() != -1){
            SuggestInfo suggestClassifyDetailed = suggestClassifyDetailedListAdapter.getSuggestClassifyArrayList().get(suggestClassifyDetailedListAdapter.getCheckBoxPosition());
            showAdditionalLayout = (suggestClassifyDetailed.sms == 1);
        }

        if (showAdditionalLayout){
            mAdditionalContactInfoLayout.setVisibility(View.VISIBLE);
            mEdtContact.setVisibility(View.GONE);
        }
        else{
            mAdditionalContactInfoLayout.setVisibility(View.GONE);
            mEdtContact.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Submit checks the network and the activity, builds the feedback string, validates it, then
     * disables the button and sends. Any failed check shows a toast or a dialog and returns with
     * the button still enabled.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkNetToast() == false) {
                return;
            }
            if (mEdtSuggest == null) {
                return;
            }
            if (checkActivityValid() == false) return;
            StringBuilder stringBuilder = new StringBuilder();
            // Decides whether the 5 to 200 character rule applies. It starts true, and each
            // non-empty title, first the category and then the row, overwrites it, so the last one
            // wins; only a title equal to "其他问题" keeps the rule. Category "A" with row "其他问题"
            // gives true, and category "其他问题" with row "B" gives false.
            boolean checkSuggestLength = true;
            if(mSuggestClassify != null
                    && mSuggestClassify.getSuperClassify() != null
                    && mSuggestClassify.getSuperClassify().length() > 0){
                String firstSuggest = mSuggestClassify.getSuperClassify();
                if("其他问题".equals(firstSuggest)){
                    checkSuggestLength = true;
                }else{
                    checkSuggestLength = false;
                }
                // The category is framed by '#' on both sides, for example "#A#".
                stringBuilder.append("#").append(firstSuggest).append("#");
            }
            // A list that has rows requires a selection; an empty list lets submit go on without
            // one.
            if (suggestClassifyDetailedListAdapter != null && suggestClassifyDetailedListAdapter.getSuggestClassifyArrayList().size() > 0 && suggestClassifyDetailedListAdapter.getCheckBoxPosition() == -1) {
                toast("请从列表中选择一个问题");
                return;
            } else {
                if (suggestClassifyDetailedListAdapter != null && suggestClassifyDetailedListAdapter.getCheckBoxPosition() != -1) {
                    if (suggestClassifyDetailedListAdapter.getSuggestClassifyArrayList() != null && suggestClassifyDetailedListAdapter.getSuggestClassifyArrayList().size() > 0) {
                        SuggestInfo suggestClassifyDetailed = suggestClassifyDetailedListAdapter.getSuggestClassifyArrayList().get(suggestClassifyDetailedListAdapter.getCheckBoxPosition());
                        String secondSuggest = suggestClassifyDetailed.title;
                        if(!TextUtils.isEmpty(secondSuggest)) {
                            if("其他问题".equals(secondSuggest)){
                                checkSuggestLength = true;
                            }else{
                                checkSuggestLength = false;
                            }
                            // The row title follows the category, for example "#A#B#".
                            stringBuilder.append(secondSuggest).append("#");
                        }
                        // Rows with sms 1 require a phone of exactly 11 characters after trimming.
                        // A '#' in it becomes a space so it cannot open a new field, and the
                        // optional number is appended the same way. The result looks like
                        // "#A#B#phone=12345678901#yy=42#".
                        if (suggestClassifyDetailed.sms == 1) {
                            if (TextUtils.isEmpty(mPhoneNumberEditText.getText())) {
                                toast("请填写正确的手机号码");
                                return;
                            }
                            String s = mPhoneNumberEditText.getText().toString().trim();
                            if(s.length() != 11){
                                toast("手机号码长度为11位");
                                return;
                            }
                            s = s.replace("#", " ");
                            stringBuilder.append("phone=").append(s).append("#");

                            if(!TextUtils.isEmpty(mYYNumberEditText.getText())){
                                String yyNum = mYYNumberEditText.getText().toString().trim();
                                yyNum = yyNum.replace("#", " ");
                                stringBuilder.append("yy=").append(yyNum).append("#");
                            }
                        }
                    }
                }
            }
            // The text is trimmed and its line breaks become spaces, so the feedback stays on one
            // line.
            String suggest_txt = mEdtSuggest.getText().toString().trim();
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(getActivity(), "suggest_txt =" + (suggest_txt == null ? "null" : suggest_txt), new Object[0]);
            }

            if (!TextUtils.isEmpty(suggest_txt)) {
                suggest_txt = suggest_txt.replace('\r', ' ');
                suggest_txt = suggest_txt.replace('\n', ' ');
            }

            // When a prefix exists, the length rule applies only if checkSuggestLength is true,
            // and empty text adds nothing. For example, "#A#B#" plus "it lags" gives "#A#B#it
            // lags".
            if (!TextUtils.isEmpty(stringBuilder)) {
                if (checkSuggestLength){
                    if (suggest_txt.length() < 5) {
                        toast(getString(R.string.ycloud_str_input_exceed_min, 5));
                        return;
                    } else if (suggest_txt.length() > 200) {
                        toast(getString(R.string.ycloud_str_input_exceed_max, 200));
                        return;
                    }
                }

                if (!TextUtils.isEmpty(suggest_txt)) {
                    //防止多余的#符号
                    suggest_txt = suggest_txt.replace('#', ' ');
                    stringBuilder.append(suggest_txt);
                }

            } else {
                // Reached only when no title or phone was appended. checkSuggestLength turns false
                // only in branches that append, so here the 5 to 200 rule always applies.
                if (checkSuggestLength){
                    if (suggest_txt.length() < 5) {
                        toast(getString(R.string.ycloud_str_input_exceed_min, 5));
                        return;
                    } else if (suggest_txt.length() > 200) {
                        toast(getString(R.string.ycloud_str_input_exceed_max, 200));
                        return;
                    }
                }

                //防止多余的#符号
                suggest_txt = suggest_txt.replace('#', ' ');

                if (suggestClassifyDetailedListAdapter != null && suggestClassifyDetailedListAdapter.getCheckBoxPosition() == -1 && mSuggestClassify != null) {
                    String superClassify = mSuggestClassify.getSuperClassify();
                    if (!TextUtils.isEmpty(superClassify)) {
                        stringBuilder.append("#").append(superClassify).append("#");
                    }
                }
                stringBuilder.append(suggest_txt);
            }

            // A contact, when given, must be 5 to 50 characters after trimming; an empty contact
            // passes this check.
            String suggest_contact = mEdtContact.getText().toString().trim();
            if (!TextUtils.isEmpty(suggest_contact) && suggest_contact.length() < 5) {
                toast(getString(R.string.ycloud_str_feedback_input_exceed_min, 5));
                return;
            } else if (!TextUtils.isEmpty(suggest_contact) && suggest_contact.length() > 50) {
                toast(getString(R.string.ycloud_str_feedback_input_exceed_max, 50));
                return;
            }
            //联系方式为必填
            if (mIsBugReport) {
                // Bug-report mode also rejects emoji in the text and requires a contact, asking
                // for it in a dialog rather than a toast. The contact is then appended as the last
                // field, for example "#A#B#it lags#contact".
                if (SuggestConstant.hasEmoji(suggest_txt)) {
                    toast("请不要输入emoji表情，避免影响传输");
                    return;
                }
                if (TextUtils.isEmpty(suggest_contact)) {
                    if (mDialogLinkManager == null) {
                        mDialogLinkManager = new DialogLinkManager(getActivity());
                    }
                    // Only one dialog is shown at a time; further taps while it is up add nothing.
                    if (!mDialogLinkManager.isDialogShowing()) {
                        mDialogLinkManager.showDialog(new TitleMessageClickableOkDialog("温馨提示", true, true, "请填写联系方式", false, "我知道了", true, true, new OkDialogListener() {
                            @Override
                            public void onOk() {
                                mDialogLinkManager.dismissDialog();
                            }
                        }));
                    }
                    return;
                }
                suggest_contact = suggest_contact.replace("#", " ");
                stringBuilder.append("#").append(suggest_contact);
            }

            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(getActivity(), "suggest_stringBuilder =" + stringBuilder.toString(), new Object[0]);
            }

            // Disabled before sending so repeated taps cannot submit twice. onSendFeedback,
            // onResume or onDestroyView turns it back on.
            if (submitButton != null) {
                submitButton.setEnabled(false);
                submitButton.setClickable(false);
            }
            // Joins the two picker texts; an hour text of 13 gives the date text, a space and
            // "13:00:00".
            String timeFormat = mEditStartDate.getText().toString() + " " + mEditStartTime.getText().toString() + ":00:00";
            MLog.info(TAG, "anwei-sendFeedback timeFormat = " + timeFormat);
            if (!BlankUtil.isBlank(timeFormat)) {
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic("50206", "0004");
                String imgPath = "";
                // Only the first photo path goes to the normal upload; bug-report mode passes the
                // whole list.
                if (!mUploadPhotoPaths.isEmpty()) {
                    imgPath = mUploadPhotoPaths.get(0);
                }
                // Bug-report mode posts the send event itself right after handing over the log, so
                // this fragment's own subscription re-enables submit.
                if (mIsBugReport) {
                    IBugReport iBugreport = CoreFactory.getCore(IBugReport.class);
                    if (null != iBugreport) {
                        iBugreport.logUpLoadBugReport(stringBuilder.toString(), timeFormat, mUploadPhotoPaths);//问题日志
                        RxBus.getDefault().post(new ISuggestClient_onSendFeedback_EventArgs());
                    }
                } else {
                    // Normal mode passes the contact as a separate argument instead of appending
                    // it to the feedback string.
                    CoreFactory.getCore(ISuggestCore.class).sendNewLogUploadFeedback(getActivity(), timeFormat, "", stringBuilder.toString(), SuggestActivity.appId, suggest_contact, imgPath);
                }
            }

        }
    };


    /**
     * Runs through the event binder whenever ISuggestClient_onSendFeedback_EventArgs is posted on
     * the bus. It closes any dialog and re-enables submit, and ignores the event once the activity
     * is no longer valid.
     */
    @BusEvent
    public void onSendFeedback(ISuggestClient_onSendFeedback_EventArgs busEventArgs) {
        MLog.info(TAG, "onSendFeedback");
        if (checkActivityValid() == false) return;
        if (mDialogLinkManager != null && mDialogLinkManager.isDialogShowing()) {
            mDialogLinkManager.hideProgressDialog();
            mDialogLinkManager.dismissDialog();
        }
        if (submitButton != null) {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
    }

    /**
     * Registers a back-key handler with SuggestActivity, building it once. The handler hides the
     * keyboard. While this fragment is visible, it asks the activity to hide the detail panel and
     * returns true to consume the key; when the fragment is hidden, it returns false so the key
     * passes on.
     */
    private void setScreenPortraitKey() {
        if (mScreenPortraitKey == null) {
            mScreenPortraitKey = new SuggestActivity.IKeyInterface() {
                @Override
                public boolean onBack() {
                    if (mEdtSuggest != null) {
                        ImeUtil.hideIME(getActivity(), mEdtSuggest);
                    }
                    if (!isHidden()) {
                        if (MLog.isLogLevelAboveDebug()) {
                            MLog.debug(SuggestClassifyDetailedFragment.TAG, "SuggestClassifyDetailedFragment is not hideSuggestClassifyDetailed");
                        }
                        ((SuggestActivity) getActivity()).hideSuggestClassifyDetailed();
                        return true;
                    } else {
                        if (MLog.isLogLevelAboveDebug()) {
                            MLog.debug(SuggestClassifyDetailedFragment.TAG, "SuggestClassifyDetailedFragment is hideSuggestClassifyDetailed");
                        }
                        return false;
                    }

                }
            };
        }
        if (checkActivityValid()) {
            ((SuggestActivity) getActivity()).setIKeyEvent(mScreenPortraitKey);
        }


    }

    /**
     * Unregisters the handler and drops it, so the next setScreenPortraitKey builds a fresh one;
     * skipped when the activity is no longer valid.
     */
    private void removeScreenPortraitKey() {
        if (mScreenPortraitKey != null && checkActivityValid()) {
            ((SuggestActivity) getActivity()).removeIKeyEvent(mScreenPortraitKey);
            mScreenPortraitKey = null;
        }
    }

    /**
     * Both picker codes read a String[] extra, while the preview reads an ArrayList extra. Either
     * one replaces the whole path list, and a cancelled result or null data leaves the list as it
     * was. The size tip shows only when the list ends up empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SuggestConstant.REQUEST_CODE_GALLERY_AS_PORTRAIT:
            case SuggestConstant.REQUEST_CODE_CAMERA_AS_PORTRAIT:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    mUploadPhotoPaths.clear();
                    String[] paths = data.getStringArrayExtra("portrait_clip_key");
                    if (paths != null) {
                        mUploadPhotoPaths.addAll(Arrays.asList(paths));
                    }
                    showImage(mUploadPhotoPaths);
                    maxSizeTip.setVisibility(mUploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
                break;
            case SuggestConstant.REQUEST_UPLOAD_PHOTO_PREVIEW:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("result_preview_photos");
                    mUploadPhotoPaths.clear();
                    if (paths != null) {
                        mUploadPhotoPaths.addAll(paths);
                    }
                    showImage(mUploadPhotoPaths);
                    maxSizeTip.setVisibility(mUploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
                break;

            default:
                break;
        }
        MLog.info(TAG, "mUploadPhotoPaths:%s", mUploadPhotoPaths);
    }

    /**
     * Shows the first path as a thumbnail in place of the add button, using the loading color as
     * placeholder. A null or empty list brings the add button back and clears the image.
     */
    private void showImage(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            ImageLoader.loadImage(showImage, paths.get(0), new ColorDrawable(getResources().getColor(R.color.ycloud_gallery_loading)));
            addImage.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            addImage.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            showImage.setImageDrawable(null);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selected row is saved; onCreate reads the category again from ISuggestCore.
        outState.putInt(SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION, mCheckboxPostion);
    }

    /**
     * Unregisters the back handler, closes dialogs and re-enables submit before the views are torn
     * down.
     */
    @Override
    public void onDestroyView() {
        if (getActivity() instanceof SuggestActivity) {
            removeScreenPortraitKey();
        }
        if (mDialogLinkManager != null && mDialogLinkManager.isDialogShowing()) {
            mDialogLinkManager.hideProgressDialog();
            mDialogLinkManager.dismissDialog();
        }
        if (submitButton != null) {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }

        super.onDestroyView();
    }

    /**
     * Backs the list with the current category's rows and holds the selected index in
     * tempCheckBoxPosition. The fragment reads that index back on submit and in
     * updateContactLayout.
     */
    public class SuggestClassifyDetailedListAdapter extends BaseAdapter {
        private Context mContext;
        private List<SuggestInfo> mSuggestClassifyArrayList = new ArrayList<>();
        private int tempCheckBoxPosition = -1;//默认没有选中
        private SuggestClassify suggestClassify;

        public SuggestClassifyDetailedListAdapter(Context context) {
            mContext = context;
        }

        public void setCheckBoxPosition(int checkBoxPosition) {
            tempCheckBoxPosition = checkBoxPosition;
        }

        public int getCheckBoxPosition() {
            return tempCheckBoxPosition;
        }

        /**
         * Always resets the selection to -1. A null category, or one with no rows, empties the
         * list and keeps the category stored earlier; otherwise the rows are copied into the
         * adapter's own list.
         */
        public void setSuggestClassifyDetailedData(SuggestClassify suggestClassifyDetailedData) {

            tempCheckBoxPosition = -1;
            if (suggestClassifyDetailedData == null ||
                    suggestClassifyDetailedData.getmClassify() == null ||
                    suggestClassifyDetailedData.getmClassify().size() <= 0) {
                mSuggestClassifyArrayList.clear();
            } else {
                suggestClassify = suggestClassifyDetailedData;
                mSuggestClassifyArrayList.clear();
                mSuggestClassifyArrayList.addAll(suggestClassifyDetailedData.getmClassify());
            }
        }

        public SuggestClassify getSuggestClassifyDetailedData() {
            return suggestClassify;
        }

        /**
         * Returns the adapter's own list, and callers index into it with getCheckBoxPosition.
         */
        public List<SuggestInfo> getSuggestClassifyArrayList() {
            return mSuggestClassifyArrayList;
        }

        public int getCount() {
            if (null != mSuggestClassifyArrayList && mSuggestClassifyArrayList.size() > 0) {
                return mSuggestClassifyArrayList.size();
            }
            return 0;
        }

        @Override
        public SuggestInfo getItem(int position) {
            if (null != mSuggestClassifyArrayList && mSuggestClassifyArrayList.size() > 0) {
                return mSuggestClassifyArrayList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows reuse their convertView through the ViewHolder kept in its tag. The checkbox state
         * is set from tempCheckBoxPosition on every bind, so a recycled row does not keep a stale
         * tick.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ycloud_layout_suggest_classify_detailed_item, null);
                viewHolder.tvMessage = convertView.findViewById(R.id.suggest_detailed_text);
                viewHolder.checkBox = convertView.findViewById(R.id.suggest_detailed_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (mSuggestClassifyArrayList != null && mSuggestClassifyArrayList.size() > 0
                    && position < mSuggestClassifyArrayList.size()) {
                SuggestInfo suggestClassifyText = getItem(position);
                if (!TextUtils.isEmpty(suggestClassifyText.title)) {
                    viewHolder.tvMessage.setText(suggestClassifyText.title);
                }
                // The checkbox id is set to the row position, so the listener can find the box
                // ticked before by that id, untick it, and record its own id as the new selection.
                viewHolder.checkBox.setId(position);
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            if (tempCheckBoxPosition != -1) {
                                CheckBox tempCheckBox = getActivity().findViewById(tempCheckBoxPosition);
                                if (tempCheckBox != null) {
                                    tempCheckBox.setChecked(false);
                                }
                            }
                            tempCheckBoxPosition = buttonView.getId();
                        }
                    }
                });
                if (position == tempCheckBoxPosition) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
            return convertView;
        }
    }

    /**
     * Cached row views kept in each row's tag; the list click handler reads them to flip the
     * checkbox.
     */
    private static class ViewHolder {
        TextView tvMessage;
        CheckBox checkBox;
    }


    /**
     * Rejects dates after today. It compares monthOfYear with Calendar.MONTH + 1, so it treats the
     * picker's month as 1-based; next month in the same year, for example, shows a toast instead
     * of updating. Accepted dates are written as year, month and day joined by '-', with a leading
     * zero on single digits, so month 7 and day 5 become "-07-05".
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        Date date = new Date();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        int ty = calendar.get(Calendar.YEAR);
        int tm = calendar.get(Calendar.MONTH) + 1;
        int td = calendar.get(Calendar.DATE);

        if (year > ty || (year == ty && monthOfYear > tm) || (year == ty && monthOfYear == tm && dayOfMonth > td)) {
            toast(R.string.ycloud_str_set_invalid_date);
        } else {
            String m = "";
            if (monthOfYear < 10) {
                m = "0" + monthOfYear;
            } else {
                m = "" + monthOfYear;
            }

            String d = "";
            if (dayOfMonth < 10) {
                d = "0" + dayOfMonth;
            } else {
                d = "" + dayOfMonth;
            }

            mEditStartDate.setText(year + "-" + m + "-" + d);
        }
    }

    /**
     * Remembers the touched input for onLayoutChange. Touching the contact box makes the text box
     * unfocusable, and touching any of the other three makes it focusable again. Returns false so
     * the input still handles the touch itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        if (id == R.id.edit_phone_number){
            mSaveEditClickInstance = mPhoneNumberEditText;
            mEdtSuggest.setFocusable(true);
            mEdtSuggest.setFocusableInTouchMode(true);
        }else if (id == R.id.edt_contact){
            mSaveEditClickInstance = mEdtContact;
            mEdtSuggest.setFocusable(false);
            mEdtSuggest.setFocusableInTouchMode(false);
        }else if(id == R.id.edt_suggest){
            mSaveEditClickInstance = mEdtSuggest;
            mEdtSuggest.setFocusable(true);
            mEdtSuggest.setFocusableInTouchMode(true);
        }else if (id == R.id.edit_yy_number){
            mSaveEditClickInstance = mYYNumberEditText;
            mEdtSuggest.setFocusable(true);
            mEdtSuggest.setFocusableInTouchMode(true);
        }
        return false;
    }

    private EventBinder mEventBinder;
    @Override
    public void onEventBind() {
        super.onEventBind();
        if (mEventBinder == null) {
            mEventBinder = new SuggestClassifyDetailedFragment$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (null != mEventBinder) {
            mEventBinder.unBindEvent();
        }
    }
}
