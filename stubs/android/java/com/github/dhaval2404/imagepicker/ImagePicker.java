/*
 * Stand-in for com.github.dhaval2404:imagepicker, which no registry here serves. with(activity)
 * ... start() opens the camera capture intent for the activity's result; the photo comes back as the
 * result intent's data. compress and maxResultSize are kept but not applied.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class ImagePicker {

    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";

    private final Activity activity;
    private int maxSizeKb;
    private int maxWidth;
    private int maxHeight;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker cameraOnly() {
        return this;
    }

    public ImagePicker compress(int maxSizeKb) {
        this.maxSizeKb = maxSizeKb;
        return this;
    }

    public ImagePicker maxResultSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    public void start() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE);
    }

    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error!";
    }
}
