package com.jalrafen.hindware.tools;

/**
 * Turns an image path from a server reply into a URL the image loaders can fetch: a path
 * relative to the server is put under AppConstants.baseUrl, a full URL or an empty value is
 * given back as it is.
 */
public class ImageUrls {

    public static String resolve(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http"))
            return url;
        return AppConstants.baseUrl + (url.startsWith("/") ? url.substring(1) : url);
    }
}
