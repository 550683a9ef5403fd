package com.garvato.core.setting;

import java.util.ArrayList;

/**
 * One first-level feedback category with its sub-questions.
 */
public class SuggestClassify {
    private final String superClassify;
    private final String superMessageTips;
    private final ArrayList<SuggestInfo> mClassify;
    private final String placeholder;

    public SuggestClassify(String superClassify, String superMessageTips, ArrayList<SuggestInfo> classify,
                           String placeholder) {
        this.superClassify = superClassify;
        this.superMessageTips = superMessageTips;
        this.mClassify = classify;
        this.placeholder = placeholder;
    }

    /** The category name. */
    public String getSuperClassify() {
        return superClassify;
    }

    /** Tips shown above the form for this category. */
    public String getSuperMessageTips() {
        return superMessageTips;
    }

    /** The sub-questions, possibly empty. */
    public ArrayList<SuggestInfo> getmClassify() {
        return mClassify;
    }

    /** The hint line shown under the name in the list. */
    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public String toString() {
        return "SuggestClassify{" + superClassify + ", subs=" + (mClassify == null ? 0 : mClassify.size()) + "}";
    }
}
