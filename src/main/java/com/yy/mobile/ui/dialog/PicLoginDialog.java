/*
 * Builds the picture-code login dialog in code, inside the Dialog that DialogLinkManager creates
 * and passes to init. The content is one vertical layout: a title, an optional message, the code
 * image with a caption under it, an optional error line, a single-line input, and a row of cancel
 * and confirm buttons aligned to the end. Every tap only forwards to the PicLoginDialogListener,
 * so refreshing the image, checking the code and closing the dialog are all left to the listener.
 * init has to run before the dialog is shown, because that is where the content view and the
 * dismiss listener are set.
 */
package com.yy.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.plugin.ycloud.R;

/**
 * The picture-code dialog: the code image (a tap asks for a new one), an input field, an optional
 * error line, and cancel / confirm buttons. Confirm does not close the dialog; the caller closes it
 * when the code is accepted.
 */
public class PicLoginDialog implements BaseDialog {

    /**
     * Each callback that gets the Dialog can dismiss or update it. onConfirm gets the EditText
     * itself rather than a string, so the listener reads whatever is in the field at the moment of
     * the tap.
     */
    public interface PicLoginDialogListener {
        void onConfirm(Dialog dialog, EditText codeInput);

        void onCancel();

        void onChangePic(Dialog dialog);
    }

    /**
     * All fields are final and only init reads them, so the content stays as it was when init ran.
     */
    private final String mTitle;
    private final String mMsg;
    private final String mContent;
    private final boolean mShowErrorTips;
    private final Bitmap mCodeBitmap;
    private final PicLoginDialogListener mListener;
    /**
     * init installs this on the dialog, and null leaves the dialog with no dismiss listener.
     * DialogLinkManager.replaceCurrentDialog clears it before closing a replaced dialog, so it
     * runs only when this dialog is closed in another way.
     */
    private final DialogInterface.OnDismissListener mDismissListener;

    /**
     * title and content fall back to the default title and input hint when empty; msg is shown
     * only when non-empty.
     */
    public PicLoginDialog(String title, String msg, String content, boolean showErrorTips, Bitmap code,
                          PicLoginDialogListener listener, DialogInterface.OnDismissListener dismissListener) {
        mTitle = title;
        mMsg = msg;
        mContent = content;
        mShowErrorTips = showErrorTips;
        mCodeBitmap = code;
        mListener = listener;
        mDismissListener = dismissListener;
    }

    @Override
    public void init(final Dialog dialog) {
        // pad is 20 dp in pixels for this display, for example 60 px at a density of 3. The bottom
        // padding and the gaps between views use half of it.
        Context context = dialog.getContext();
        int pad = dp(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView title = new TextView(context);
        // TextUtils.isEmpty treats null and "" alike, so either one shows the default title
        // string.
        title.setText(TextUtils.isEmpty(mTitle) ? context.getString(R.string.ycloud_str_pic_code_title) : mTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        // When the message is empty, no view is added at all, so no empty gap is left.
        if (!TextUtils.isEmpty(mMsg)) {
            TextView msg = new TextView(context);
            msg.setText(mMsg);
            msg.setPadding(0, pad / 2, 0, 0);
            root.addView(msg);
        }

        ImageView codeView = new ImageView(context);
        // With a null bitmap, the image view stays empty but still takes its 48 dp height and
        // still responds to taps.
        if (mCodeBitmap != null) {
            codeView.setImageBitmap(mCodeBitmap);
        }
        codeView.setAdjustViewBounds(true);
        // The content description reuses the change-picture string, so accessibility services
        // announce what tapping the image does.
        codeView.setContentDescription(context.getString(R.string.ycloud_str_pic_code_change));
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, every button and image tap does nothing.
                if (mListener != null) {
                    mListener.onChangePic(dialog);
                }
            }
        });
        // The height is fixed at 48 dp and the width wraps. Together with adjustViewBounds, the
        // shown width follows the bitmap's aspect ratio.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, dp(context, 48));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.topMargin = pad / 2;
        root.addView(codeView, imageParams);

        // The caption has no click listener. Only a tap on the image itself asks for a new
        // picture.
        TextView change = new TextView(context);
        change.setText(R.string.ycloud_str_pic_code_change);
        change.setGravity(Gravity.CENTER);
        change.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        root.addView(change);

        // The error line appears only when the constructor flag is set, and it sits between the
        // caption and the input.
        if (mShowErrorTips) {
            TextView error = new TextView(context);
            error.setText(R.string.ycloud_str_pic_code_error);
            error.setTextColor(0xFFE53935);
            error.setPadding(0, pad / 2, 0, 0);
            root.addView(error);
        }

        // The field is final so the confirm listener can capture it and hand the same view to
        // onConfirm.
        final EditText codeInput = new EditText(context);
        codeInput.setSingleLine(true);
        codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // The hint falls back to the default string on null or empty content, the same way the
        // title does.
        codeInput.setHint(TextUtils.isEmpty(mContent) ? context.getString(R.string.ycloud_str_pic_code_hint) : mContent);
        root.addView(codeInput, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity.END follows the layout direction, so the buttons sit at the right in
        // left-to-right layouts.
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(R.string.ycloud_str_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss the dialog. The listener decides whether to close it.
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText(R.string.ycloud_str_ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Confirm leaves the dialog open, so a rejected code can be retried in the
                    // same dialog.
                    mListener.onConfirm(dialog, codeInput);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        dialog.setContentView(root);
        // Touching outside does not close the dialog. Cancelable is left at its default, so the
        // back key can still cancel it, and a cancel also runs the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(mDismissListener);
    }

    /**
     * The cast truncates toward zero. For example, 48 dp at a density of 2.625 gives 126 px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
