/*
 * Holder for a feedback-classification event; the getter returns the same list instance it was
 * given, so changes to that list are shared.
 */
package com.yy.mobile.plugin.ycloud.suggest;

import com.garvato.core.setting.SuggestClassify;

import java.util.ArrayList;

public final class ISuggestClient_onFeedbackClassify_EventArgs {
    private final ArrayList<SuggestClassify> mSuggestClassifies;

    public ISuggestClient_onFeedbackClassify_EventArgs(ArrayList<SuggestClassify> suggestClassifies) {
        this.mSuggestClassifies = suggestClassifies;
    }

    public ArrayList<SuggestClassify> getSuggestClassifies() {
        return mSuggestClassifies;
    }
}
