// Stand-in for the host's ImageLoader, on Glide.
package com.yy.mobile.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;

public class ImageLoader {
    public static void loadImage(ImageView view, String path, Drawable placeholder) {
        if (view == null) {
            return;
        }
        Glide.with(view).load(path).apply(new RequestOptions().placeholder(placeholder)).into(view);
    }

    /** True when the path (without query or fragment) ends in .gif. */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }
}
