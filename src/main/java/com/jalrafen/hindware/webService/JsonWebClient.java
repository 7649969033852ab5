package com.jalrafen.hindware.webService;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class JsonWebClient {

    com.c.a.a.a_2 client;
    private Context context;

    public JsonWebClient(Context ctx) {
        context = ctx;
        client = new com.c.a.a.a_2();
    }

    public void postJson(String url, JsonParams params, final ResponseCallback callback) {
        try {
            client.a(20000);
            StringEntity paramsEntity = new StringEntity(params.toString());
            paramsEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            client.a(context, url, paramsEntity, "application/json", new com.c.a.a.c() {
                @Override
                public void a() {

                    super.a();
                }

                @Override
                public void a(String content) {
                    super.a(content);
                    callback.onResponse(content);
                }

                @Override
                public void a(Throwable error, String content) {
                    super.a(error, content);
                    callback.onResponse(null);
                }

                @Override
                public void b() {
                    super.b();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
