package com.jalrafen.hindware.tools;

import android.content.Context;

import com.e.c.s;
import com.e.c.t;

public class RequestQueueSingleton {

    private static t requestQueue;

    private RequestQueueSingleton(Context context) {

        s cache = new s(context, Long.MAX_VALUE);
        t.a_2 b = new t.a_2(context);
        b.a(cache);

        requestQueue = b.a();
    }

    public static t getRequestQueue(Context context) {
        if (requestQueue == null) {
            new RequestQueueSingleton(context);

            return requestQueue;
        }

        return requestQueue;
    }
}
