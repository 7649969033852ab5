/*
 * Posts a JSON body asynchronously and hands the reply text to a ResponseCallback. Each postJson
 * sets the timeout, wraps the params text as a UTF-8 entity with a JSON content type, and sends it
 * with the stored Context. Success passes the body string and any failure passes null, so callers
 * only see that a request failed, not why.
 */
package com.jalrafen.hindware.webService;

import android.content.Context;

import java.nio.charset.UnsupportedCharsetException;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class JsonWebClient {

    AsyncHttpClient client;
    private Context context;

    public JsonWebClient(Context ctx) {
        context = ctx;
        client = new AsyncHttpClient();
    }

    public void postJson(String url, JsonParams params, final ResponseCallback callback) {
        try {
            // The timeout is in milliseconds, so 20000 is 20 seconds, and it is set on the client
            // again on every call.
            client.setTimeout(20000);
            StringEntity paramsEntity = new StringEntity(params.toString(), HTTP.UTF_8);
            paramsEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            client.post(context, url, paramsEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    callback.onResponse(content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // The error and any response body are dropped; callers only get null.
                    callback.onResponse(null);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }
}
