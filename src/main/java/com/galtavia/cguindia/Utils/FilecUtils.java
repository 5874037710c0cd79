package com.galtavia.cguindia.Utils;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * A file path for a picked image: a file Uri's own path, else the path of a copy in the cache.
 */
public class FilecUtils {

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try {
            return FileUtils.copyUriToFile(context, uri, FileUtils.getFileName(context, uri)).getAbsolutePath();
        } catch (IOException e) {
            return uri.getPath();
        }
    }
}
