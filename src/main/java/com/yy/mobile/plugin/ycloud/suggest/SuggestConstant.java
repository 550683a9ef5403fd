/*
 * Shared intent keys and request codes for the feedback photo flow, plus an emoji check and a
 * launcher for the photo picker. takePhoto picks a usable activity and checks it. It then shows
 * the storage permission dialog, and only the dialog's Runnable routes to "/Media/TakePhoto",
 * carrying the method, style, amount, size limit and any preselected photos. The result comes back
 * to the activity under the given request code.
 */
package com.yy.mobile.plugin.ycloud.suggest;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.mobile.policy.dialog.IPerConstantKt;
import com.yy.mobile.util.activity.ActUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

/**
 * 用户反馈用到的通用常量
 */
public class SuggestConstant {
    private static final String TAG = "SuggestConstant";
    /**
     * 要上传的图片路径(是否带返回)
     */
    public static final String PARAMS_WITH_BACK_NAV = "params_with_back_nav";
    /**
     * 要上传的图片路径
     */
    public static final String PARAMS_PREVIEW_PHOTOS = "params_preview_photos";
    /**
     * 要预览的图片位置
     */
    public static final String PARAMS_PREVIEW_POSITION = "params_preview_position";
    /**
     * 要预览的图片(最大上传大小)
     */
    public static final String PARAMS_PICTURE_MAX_SIZE = "params_picture_max_size";
    /**
     * 图片预览返回的Key
     */
    public static final String RESULT_PREVIEW_PHOTOS = "result_preview_photos";
    /**
     * 拍照的Key
     */
    public static final String CLIP_KEY = "portrait_clip_key";
    /**
     * 意见反馈图片参数
     */
    public static final String PHOTO_METHOD = "take_photo_method_key";
    /**
     * STYLE_KEY carries a Style value, PARAMS_PICTURE_AMOUNT the picture count and
     * EXTRA_KEY_SELECTED the preselected paths. All three are written by takePhoto.
     */
    public static final String STYLE_KEY = "act_style_key";
    public static final String PARAMS_PICTURE_AMOUNT = "params_picture_amount";
    public static final String EXTRA_KEY_SELECTED = "act_extra_key_selected";
    /**
     * 图片预览返回的RequestCode
     */
    public static final int REQUEST_UPLOAD_PHOTO_PREVIEW = 3000;
    /**
     * 相册作为头像的RequestCode
     */
    public static final int REQUEST_CODE_GALLERY_AS_PORTRAIT = 0x7DA;
    /**
     * 相机拍照作为头像的RequestCode
     */
    public static final int REQUEST_CODE_CAMERA_AS_PORTRAIT = 0x7DB;

    /**
     * Scans UTF-16 chars one at a time and returns true at the first char that isNotEmojiCharacter
     * rejects. An empty string returns false; a null source throws. A character above U+FFFF is
     * stored as two surrogate chars in 0xD800–0xDFFF, which no accepted range covers, so any such
     * character counts as emoji here.
     */
    public static boolean hasEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isNotEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false; //都不满足返回false
    }

    /**
     * Accepts NUL, tab, LF, CR and the listed ranges. Other control chars such as 0x1, the
     * surrogates and 0xFFFE/0xFFFF are rejected and therefore reported as emoji by hasEmoji.
     */
    public static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||                            //水平制表符
                (codePoint == 0xA) ||                            //换行符
                (codePoint == 0xD) ||                            //回车符
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Values passed under PHOTO_METHOD.
     */
    public interface Method {
        /**
         * 圖片編輯
         */
        int EDIT = 0;
        /**
         * 拍照
         */
        int CAMERA = 1;
        /**
         * 相册单张选择
         */
        int GALLERY = 2;
        /**
         * 相册多张选择
         */
        int GALLERY_MULTI = 3;
    }

    /**
     * Values passed under STYLE_KEY.
     */
    public interface Style {
        /**
         * 拍照
         */
        int TAKE_PHOTO = 1;
        /**
         * 拍照（不压缩）
         */
        int TAKE_PHOTO_WIDTHOUT_COMPRESS = 2;
        /**
         * 图片编辑
         */
        int EDIT_PHOTO = 3;
        /**
         * 编辑头像
         */
        int EDIT_PORTRAIT = 4;
        /**
         * 拍照确认（不压缩）
         */
        int TAKE_PHOTO_CONFIRM_WIDTHOUT_COMPRESS = 5;
    }

    /**
     * [打开图片选择页面加权限检查]
     */
    public static void takePhoto(final Activity act, Fragment fragment, final int requestCode, final int method, final int style, final ArrayList<String> selectedPhotos, final int amount, final int maxSize) {
        // act wins when it is non-null. When act is null, fragment must not be null, or
        // getActivity throws.
        final Activity activity;
        if (act == null) {
            activity = fragment.getActivity();
        } else {
            activity = act;
        }
        // If ActUtils rejects the activity, including a null one from a detached fragment, the
        // method logs and returns without showing the dialog or navigating.
        if (!ActUtils.INSTANCE.checkContextValid(activity)) {
            MLog.warn(TAG, "Cannot takePhoto cause activity is null");
            return;
        }
        // Navigation happens only inside this Runnable, which the permission dialog decides when
        // to run; the two trailing arguments are passed as null.
        IPerConstantKt.showStoragePermissionDialog(activity, new Runnable() {
            @Override
            public void run() {
                Postcard build = ARouter.getInstance().build("/Media/TakePhoto")
                        .withInt(PHOTO_METHOD, method)
                        .withInt(STYLE_KEY, style)
                        .withInt(SuggestConstant.PARAMS_PICTURE_AMOUNT, amount)
                        .withInt(SuggestConstant.PARAMS_PICTURE_MAX_SIZE, maxSize);
                // When selectedPhotos is null, the extra is left out instead of being sent as
                // null.
                if (selectedPhotos != null) {
                    build.withStringArrayList(SuggestConstant.EXTRA_KEY_SELECTED, selectedPhotos);
                }
                // Navigates with the activity and requestCode, so the result reaches the activity
                // even when a fragment was supplied.
                build.navigation(activity, requestCode);
            }
        }, null, null);
    }
}
