package com.galtavia.cguindia.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content Uri into a file the upload can read.
 */
public class FileUtils {

    /**
     * The display name the provider gives, else the last path segment.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) name = cursor.getString(nameIndex);
                }
            }
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * Copies the Uri's bytes into fileName in the app's cache directory, replacing an earlier copy.
     */
    public static File copyUriToFile(Context context, Uri uri, String fileName) throws IOException {
        File file = new File(context.getCacheDir(), fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("Cannot open " + uri);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return file;
    }

    /**
     * A file path for a picked image: a file Uri's own path, else the path of a copy in the cache.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try {
            return FileUtils.copyUriToFile(context, uri, FileUtils.getFileName(context, uri)).getAbsolutePath();
        } catch (IOException e) {
            return uri.getPath();
        }
    }
}
