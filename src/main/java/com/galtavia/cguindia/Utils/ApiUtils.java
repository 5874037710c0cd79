package com.galtavia.cguindia.Utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the text and image parts of the multipart calls.
 */
public class ApiUtils {

    /**
     * A null value is sent as "".
     */
    public static RequestBody toRequestBody(String value) {
        // MultipartBody.FORM is multipart/form-data, used here as the content type of this text
        // part.
        return RequestBody.create(value == null ? "" : value, MultipartBody.FORM);
    }

    /**
     * Copies the picked image into the cache and wraps it as the part partName. Returns null when
     * no image was picked or it cannot be read, and Retrofit then leaves the part out.
     */
    public static MultipartBody.Part toImagePart(String partName, Uri uri, Context context) {
        if (uri == null) return null;
        try {
            File file = FileUtils.copyUriToFile(context, uri, FileUtils.getFileName(context, uri));
            return prepareFilePart(partName, file);
        } catch (Exception e) {
            Log.e("ApiUtils", "Image not readable: " + uri, e);
            return null;
        }
    }

    public static MultipartBody.Part prepareFilePart(String partName, File file) {
        // The file is read when the request is sent, so it must still exist until the upload
        // finishes.
        RequestBody requestFile = RequestBody.create(file, MediaType.parse("image/*"));
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
