// Stand-in for the Media plug-in's photo picker (route /Media/TakePhoto).
package com.yy.mobile.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Picks at once: the still existing pre-selected paths, then the newest images of the host's
 * gallery folder (the app's external Pictures folder), skipping files over the size limit, up to
 * the amount asked for. Hands them back as the String[] extra "portrait_clip_key"; nothing picked
 * gives RESULT_CANCELED.
 */
public class TakePhotoStandInActivity extends Activity {
    public static final String RESULT_PATHS = "portrait_clip_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int amount = Math.max(1, in.getIntExtra("params_picture_amount", 1));
        long maxSize = in.getIntExtra("params_picture_max_size", Integer.MAX_VALUE);
        ArrayList<String> picked = new ArrayList<>();
        ArrayList<String> selected = in.getStringArrayListExtra("act_extra_key_selected");
        if (selected != null) {
            for (String path : selected) {
                if (picked.size() < amount && fits(new File(path), maxSize)) {
                    picked.add(path);
                }
            }
        }
        for (File f : galleryNewestFirst()) {
            if (picked.size() >= amount) {
                break;
            }
            if (fits(f, maxSize) && !picked.contains(f.getAbsolutePath())) {
                picked.add(f.getAbsolutePath());
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_PATHS, picked.toArray(new String[0])));
        }
        finish();
    }

    private File[] galleryNewestFirst() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles(f -> f.isFile() && isImage(f.getName()));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        return files;
    }

    private static boolean fits(File f, long maxSize) {
        return f.isFile() && f.length() <= maxSize;
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".webp") || n.endsWith(".gif");
    }
}
