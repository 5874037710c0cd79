package com.galtavia.cguindia.Utils;

public class ImageUrlManager {

    public static final String BASE_IMAGE_URL = "https://example.com/";  // ← change only here

    /**
     * Joins as-is, so "img/a.png" becomes BASE_IMAGE_URL + "img/a.png"; no slash is added.
     */
    public static String getImage(String path) {
        if (path == null || path.isEmpty()) return "";

        // Matches both http and https.
        if (path.startsWith("http")) {
            return path;  // already full URL
        }

        return BASE_IMAGE_URL + path;   // auto join
    }
}
