// Stand-in for the host's dialog layouts: builds the plain content of the dialog models.
package com.yy.mobile.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title, message and a row of buttons, laid out vertically. Each button closes the dialog before
 * its action runs.
 */
public final class DialogContentBuilder {
    private final Dialog mDialog;
    private final Context mContext;
    private final LinearLayout mRoot;
    private final LinearLayout mButtons;

    public DialogContentBuilder(Dialog dialog) {
        mDialog = dialog;
        mContext = dialog.getContext();
        int pad = dp(20);
        mRoot = new LinearLayout(mContext);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(pad, pad, pad, pad / 2);
        mButtons = new LinearLayout(mContext);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        mButtons.setGravity(Gravity.END);
    }

    public DialogContentBuilder title(CharSequence title) {
        TextView view = new TextView(mContext);
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, dp(10));
        mRoot.addView(view);
        return this;
    }

    /**
     * With html true the message is read as HTML and its links can be tapped.
     */
    @SuppressWarnings("deprecation")
    public DialogContentBuilder message(CharSequence message, boolean html) {
        TextView view = new TextView(mContext);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (html && message != null) {
            view.setText(Html.fromHtml(message.toString()));
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(message);
        }
        mRoot.addView(view);
        return this;
    }

    public DialogContentBuilder button(CharSequence text, final Runnable action) {
        Button button = new Button(mContext);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
        mButtons.addView(button);
        return this;
    }

    /**
     * Puts the content into the dialog.
     */
    public void apply(boolean cancelable, boolean canceledOnTouchOutside) {
        mRoot.addView(mButtons);
        mDialog.setContentView(mRoot);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
