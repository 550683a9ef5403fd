/*
 * Loads feedback categories over HTTP into a shared list and starts log-upload feedback in the
 * background. getFeedbackClassify parses the response through intiSuggestClassifies into
 * mSuggestClassifies and posts that list on RxBus. getOnFeedbackClassify returns the same list
 * instance, so holders see later refreshes. Both sendNewLogUploadFeedback overloads show a toast,
 * queue an UploadRequestInfo for ILogUploadCore on YYTaskExecutor, then post the send-feedback
 * event on which SuggestActivity finishes. FeedbackNyyValue assembles a JSON payload of appId,
 * sign and a Data object of device and user details.
 */
package com.yy.mobile.plugin.ycloud.suggest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.UseCacheFirstAndGetNetworkCacheController;
import com.yy.mobile.plugin.main.events.ISuggestClient_onSendFeedback_EventArgs;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ProductFlavorStringReplace;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreFactory;
import com.garvato.core.UriProvider;
import com.garvato.core.logupload.ILogUploadCore;
import com.garvato.core.logupload.UploadRequestInfo;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.setting.SuggestClassify;
import com.garvato.core.setting.SuggestInfo;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@DartsRegister(dependent = ISuggestCore.class)
public class SuggestImpl extends AbstractBaseCore implements ISuggestCore {
    private static final String TAG = "SuggestImpl";
    private static final String APP_ID_NEW = "entmobile-android";
    public static final String MANUAL_YYSERVICE_SWITCH = "manual_service_switch";

    /**
     * Shared, mutable category list: each successful response clears and refills it, and the same
     * instance is handed to event receivers and to getOnFeedbackClassify callers rather than a
     * copy.
     */
    private ArrayList<SuggestClassify> mSuggestClassifies = new ArrayList<SuggestClassify>();

    /**
     * Category picked on the list page; SuggestActivity.showSuggestClassifyDetailed sets it before
     * showing the detail fragment.
     */
    private SuggestClassify mCurrentSuggestClassify;

    @Override
    public SuggestClassify getCurrentSuggestClassify() {
        return mCurrentSuggestClassify;
    }

    @Override
    public void setCurrentSuggestClassify(SuggestClassify currentSuggestClassify) {
        mCurrentSuggestClassify = currentSuggestClassify;
    }

    private static Context getAppContext() {
        return BasicConfig.getInstance().getAppContext();
    }

    @Override
    public void sendNewLogUploadFeedback(Context c, final String startTime, final String endTime, final String feedbackMsg
        , final String appId, final String contactInfo, final String imagePath) {
        Toast.makeText(getAppContext(), getAppContext().getString(ProductFlavorStringReplace.INSTANCE.currentProductFlavorString(R.string.ycloud_str_uploading_feedback, R.string.ycloud_str_uploading_feedback_union)), android.widget
            .Toast.LENGTH_SHORT).show();
        // The upload request is built and started on a worker thread, so currentTime is taken when
        // the task runs, not when this method is called.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String currentTime = TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day hour:min:sec");
                UploadRequestInfo info = new UploadRequestInfo(startTime, endTime, true, feedbackMsg, appId, currentTime, contactInfo, imagePath);
                CoreFactory.getCore(ILogUploadCore.class).startUpload(info);
            }
        });

        MLog.info(TAG, "sendNewLogUploadFeedback");
        //完成发送反馈后上报。传递给SuggestActivity
        RxBus.getDefault().post(new ISuggestClient_onSendFeedback_EventArgs());
    }

    /**
     * Same sequence as the overload above, without a Context parameter.
     */
    public void sendNewLogUploadFeedback(final String startTime, final String endTime, final String feedbackMsg,
                                         final String appId, final String contactInfo, final String imagePath) {
        Toast.makeText(getAppContext(), getAppContext().getString(ProductFlavorStringReplace.INSTANCE.currentProductFlavorString(R.string.ycloud_str_uploading_feedback, R.string.ycloud_str_uploading_feedback_union)), android.widget
                .Toast.LENGTH_SHORT).show();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String currentTime = TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day hour:min:sec");
                UploadRequestInfo info = new UploadRequestInfo(startTime, endTime, true, feedbackMsg, appId, currentTime, contactInfo, imagePath);
                CoreFactory.getCore(ILogUploadCore.class).startUpload(info);
            }
        });

        MLog.info(TAG, "sendNewLogUploadFeedback");
        //完成发送反馈后上报。传递给SuggestActivity
        RxBus.getDefault().post(new ISuggestClient_onSendFeedback_EventArgs());
    }

    @Override
    public void getFeedbackClassify(Context c) {
        RequestParam params = new DefaultRequestParam();
        // The request goes through UseCacheFirstAndGetNetworkCacheController, so the listener
        // below may receive a cached response as well as a network one.
        params.setCacheController(new UseCacheFirstAndGetNetworkCacheController());
        RequestManager.instance().submitStringQueryRequest(UriProvider.FEEDBACK_CLASS_URL, params, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing before addAll makes each response replace the list instead of
                        // appending. If parsing yields nothing, one fallback category "其他问题" with
                        // no sub-items is added, so the UI always gets at least one entry.
                        mSuggestClassifies.clear();
                        mSuggestClassifies.addAll(intiSuggestClassifies(response));
                        if (mSuggestClassifies.size() == 0) {
                            mSuggestClassifies.add(new SuggestClassify("其他问题", "",new ArrayList<SuggestInfo>(), ""));
                        }
                        RxBus.getDefault().post(new ISuggestClient_onFeedbackClassify_EventArgs(mSuggestClassifies));
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // On failure the list keeps whatever an earlier response loaded. The
                        // fallback is added only when the list is empty, so repeated errors do not
                        // stack duplicate fallback entries.
                        if (mSuggestClassifies.size() == 0) {
                            mSuggestClassifies.add(new SuggestClassify("其他问题", "",new ArrayList<SuggestInfo>(), ""));
                        }
                        RxBus.getDefault().post(new ISuggestClient_onFeedbackClassify_EventArgs(mSuggestClassifies));
                        MLog.error("Konka","[Suggest].[getFeedbackClassify].[Failure].[Error]"+error);
                    }
                }, true);
    }

    @Override
    public ArrayList<SuggestClassify> getOnFeedbackClassify() {
        return mSuggestClassifies;
    }

    /**
     * Expects a JSON array of objects with question, message, placeholder and subQuestions.
     * Non-object items and objects without a subQuestions array are skipped, and missing strings
     * become "" through optString. Example:
     * [{"question":"A","subQuestions":[{"question":"a1","sms":1}]}] yields one
     * SuggestClassify("A", "", [SuggestInfo a1/""/1], ""). Any throwable is caught and the
     * categories added before it are returned. For instance, a null sub-item in the third category
     * returns the first two.
     */
    private ArrayList<SuggestClassify> intiSuggestClassifies(String data) {
        ArrayList<SuggestClassify> suggestClassifies = new ArrayList<SuggestClassify>();
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            String question = jsonObject.optString("question");
                            String message = jsonObject.optString("message");
                            String placeholder = jsonObject.optString("placeholder");
                            JSONArray subquestions = jsonObject.optJSONArray("subQuestions");
                            if (subquestions != null) {
                                ArrayList<SuggestInfo> suggestInfos = new ArrayList<SuggestInfo>();
                                for (int j = 0; j < subquestions.length(); j++) {
                                    JSONObject subJosonObj = subquestions.optJSONObject(j);
                                    SuggestInfo suggestInfo = new SuggestInfo();
                                    suggestInfo.title = subJosonObj.optString("question");
                                    suggestInfo.description = subJosonObj.optString("description");
                                    // has() guards getInt, which throws when the key is absent. A
                                    // present but non-numeric value still throws and ends parsing
                                    // through the catch below.
                                    if (subJosonObj.has("sms")) {
                                        suggestInfo.sms = subJosonObj.getInt("sms");
                                    }
                                    suggestInfos.add(suggestInfo);
                                }
                                suggestClassifies.add(new SuggestClassify(question, message, suggestInfos, placeholder));
                            }
                        }

                    }
                }
            }
        } catch (Throwable e) {
            MLog.error("Konka","[Suggest].[getFeedbackClassify] ERROR",e);
        }

        return suggestClassifies;
    }

    @DontProguardClass
    public static class FeedbackNyyValue {

        String appId = APP_ID_NEW;
        String sign = "";
        String data = "";

        public FeedbackNyyValue(final String feedback, final String appId, final String contactInfo) {
            // When FP.empty reports the given appId empty, the default APP_ID_NEW is kept.
            if (!FP.empty(appId)) {
                this.appId = appId;
            }
            // Data is a non-static inner class, so it is created through this enclosing instance.
            // Its device fields are captured at this moment.
            data = JsonParser.toJson(new Data(feedback, contactInfo));
        }

        @Override
        public String toString() {
            StringBuilder feedbackNyyValue =new StringBuilder("{");
            feedbackNyyValue.append("\"appId\":")
                    .append("\"").append(appId).append("\"")
                    .append(",")
                    .append("\"sign\":")
                    .append("\"").append(sign).append("\"")
                    .append(",").append("\"data\":")
                    .append(data);
            feedbackNyyValue.append("}");
            // The check avoids building the debug string when debug logging is off, although the
            // payload string itself is still built.
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "FeedbackNyyValue:" + feedbackNyyValue.toString());
            }
            return feedbackNyyValue.toString();
        }

        @DontProguardClass
        public class Data {
            String reportType = "UFB";
            String productVer = VersionUtil.getLocalVer(getAppContext()).feedbackVersionName(getAppContext());
            String uid = String.valueOf(LoginUtil.getUid());
            String vendor = Build.MANUFACTURER;
            String phoneType = Build.MODEL;
            String osVer = Build.VERSION.RELEASE;
            String guid = CommonUtils.getImei(getAppContext());
            String networkState = getNetType(getAppContext());
            String marketChannel = AppMetaDataUtil.getChannelID(getAppContext());
            String serviceProvider = NetworkUtils.getOperator(getAppContext());
            //YY登录后上报YY号，YY没有登录上报0
            String yyId = "0";
            String feedback = "";
            String contactInfo = "";

            public Data(String feedback, String contactInfo) {
                // Null feedback or contactInfo leaves "" rather than null, so the serialized
                // fields are empty strings.
                if (feedback != null) {
                    this.feedback = feedback;
                }
                if (contactInfo != null) {
                    this.contactInfo = contactInfo;
                }

                // yyId is replaced only when a cached login user exists; otherwise the
                // initializer's "0" remains.
                UserInfo userInfo = CoreFactory.getCore(IUserCore.class).getCacheLoginUserInfo();
                if (userInfo != null) {
                    yyId = String.valueOf(userInfo.yyId);
                }
            }
        }
    }

    /**
     * Maps NetworkUtils codes 1, 2 and 3 to "wifi", "2g" and "3g". Any other code, for example 4
     * or 0, yields "unknown".
     */
    private static String getNetType(Context c) {
        String type = "unknown";
        int nt = NetworkUtils.getNetworkType(c);
        if (nt == 2) {
            type = "2g";
        } else if (nt == 3) {
            type = "3g";
        } else if (nt == 1) {
            type = "wifi";
        }
        return type;
    }
}
