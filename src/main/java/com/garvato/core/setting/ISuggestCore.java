package com.garvato.core.setting;

import android.content.Context;

import java.util.ArrayList;

/**
 * Feedback service: the category list, the category picked on the feedback screen, and sending.
 */
public interface ISuggestCore {

    SuggestClassify getCurrentSuggestClassify();

    void setCurrentSuggestClassify(SuggestClassify currentSuggestClassify);

    void sendNewLogUploadFeedback(Context c, String startTime, String endTime, String feedbackMsg,
                                  String appId, String contactInfo, String imagePath);

    /**
     * Requests the categories; the result is posted as ISuggestClient_onFeedbackClassify_EventArgs.
     */
    void getFeedbackClassify(Context c);

    /**
     * The categories loaded so far (the core's own list).
     */
    ArrayList<SuggestClassify> getOnFeedbackClassify();
}
