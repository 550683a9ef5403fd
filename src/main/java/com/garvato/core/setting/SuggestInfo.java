package com.garvato.core.setting;

/**
 * One sub-question of a feedback category. sms == 1 asks for a phone number with the feedback.
 */
public class SuggestInfo {
    public String title;
    public String description;
    public int sms = 0;

    public SuggestInfo() {
    }

    @Override
    public String toString() {
        return "SuggestInfo{" + title + ", sms=" + sms + "}";
    }
}
