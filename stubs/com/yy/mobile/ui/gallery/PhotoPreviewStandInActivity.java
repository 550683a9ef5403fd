// Stand-in for the gallery plug-in's upload preview (route /gallery/PhotoUploadPreviewActivity).
package com.yy.mobile.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shows the photos one at a time from "params_preview_position"; "remove" drops the shown one,
 * "next" moves on. The remaining list is always the result ("result_preview_photos", RESULT_OK),
 * so back returns it; removing the last photo closes the page.
 */
public class PhotoPreviewStandInActivity extends Activity {
    public static final String RESULT_PHOTOS = "result_preview_photos";
    public static final String TAG_REMOVE = "remove";
    public static final String TAG_NEXT = "next";

    private final ArrayList<String> mPhotos = new ArrayList<>();
    private int mPosition;
    private ImageView mImage;
    private TextView mLabel;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable photos = getIntent().getSerializableExtra("params_preview_photos");
        if (photos instanceof ArrayList) {
            for (Object p : (ArrayList<Object>) photos) {
                mPhotos.add(String.valueOf(p));
            }
        }
        mPosition = getIntent().getIntExtra("params_preview_position", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mLabel = new TextView(this);
        mImage = new ImageView(this);
        Button remove = new Button(this);
        remove.setText(TAG_REMOVE);
        remove.setTag(TAG_REMOVE);
        remove.setOnClickListener(v -> remove());
        Button next = new Button(this);
        next.setText(TAG_NEXT);
        next.setTag(TAG_NEXT);
        next.setOnClickListener(v -> show(mPosition + 1));
        root.addView(mLabel);
        root.addView(mImage);
        root.addView(remove);
        root.addView(next);
        setContentView(root);
        show(mPosition);
    }

    private void remove() {
        if (!mPhotos.isEmpty()) {
            mPhotos.remove(mPosition);
        }
        if (mPhotos.isEmpty()) {
            publish();
            finish();
        } else {
            show(mPosition);
        }
    }

    private void show(int position) {
        mPosition = mPhotos.isEmpty() ? 0 : Math.floorMod(position, mPhotos.size());
        if (!mPhotos.isEmpty()) {
            String path = mPhotos.get(mPosition);
            mLabel.setText((mPosition + 1) + "/" + mPhotos.size() + " " + path);
            mImage.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        publish();
    }

    private void publish() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PHOTOS, new ArrayList<>(mPhotos)));
    }
}
