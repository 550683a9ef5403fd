package com.yy.mobile.ui.dialog;

/**
 * One button of a common popup: its text and what a tap does.
 */
public class ButtonItem {

    public interface OnClickListener {
        void onClick();
    }

    public final String text;
    public final OnClickListener clickListener;

    public ButtonItem(String text, OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    void performClick() {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }
}
