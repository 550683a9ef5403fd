// Stand-in for the host's title bar widget (com.yy.mobile.ui.widget.SimpleRightTextTitleBar).
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A centred title and an optional left button.
 */
public class SimpleRightTextTitleBar extends FrameLayout {
    private final ImageView mLeftBtn;
    private final TextView mTitle;

    public SimpleRightTextTitleBar(Context context) {
        this(context, null);
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setSingleLine(true);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mLeftBtn = new ImageView(context);
        mLeftBtn.setScaleType(ImageView.ScaleType.CENTER);
        mLeftBtn.setVisibility(GONE);
        addView(mLeftBtn, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setTitlte(String title) {
        mTitle.setText(title);
    }

    public void setLeftBtn(int drawableRes, View.OnClickListener listener) {
        mLeftBtn.setImageResource(drawableRes);
        mLeftBtn.setOnClickListener(listener);
        mLeftBtn.setVisibility(VISIBLE);
    }
}
