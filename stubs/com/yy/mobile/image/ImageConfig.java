// Stand-in for the host's ImageConfig: the target size and pixel format of a decoded image.
package com.yy.mobile.image;

import android.graphics.Bitmap;

public class ImageConfig {
    private static final ImageConfig DEFAULT = new ImageConfig(720, 1280, Bitmap.Config.RGB_565);

    private final int mWidth;
    private final int mHeight;
    private final Bitmap.Config mConfig;

    public ImageConfig(int width, int height, Bitmap.Config config) {
        mWidth = width;
        mHeight = height;
        mConfig = config;
    }

    public static ImageConfig defaultImageConfig() {
        return DEFAULT;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Bitmap.Config getBitmapConfig() {
        return mConfig;
    }
}
