/*
 * Builds one shared image loader on first use and hands back that same instance afterwards. Its
 * disk cache is given Long.MAX_VALUE as the size limit, so the cache has no practical cap. The
 * private constructor stores the loader in the static field, and only the Context from the first
 * call is used to build it.
 */
package com.jalrafen.hindware.tools;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class RequestQueueSingleton {

    private static Picasso requestQueue;

    private RequestQueueSingleton(Context context) {

        OkHttpDownloader cache = new OkHttpDownloader(context, Long.MAX_VALUE);
        Picasso.Builder b = new Picasso.Builder(context);
        b.downloader(cache);

        requestQueue = b.build();
    }

    public static Picasso getRequestQueue(Context context) {
        if (requestQueue == null) {
            new RequestQueueSingleton(context);

            return requestQueue;
        }

        return requestQueue;
    }
}
