package com.jalrafen.hindware.webService;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.jalrafen.hindware.tools.ResponseStatus;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCallerTest {

    private HttpServer server;
    private String reply;
    private JSONObject request;
    private final Object[] result = new Object[3];

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                request = null;
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void call(String serverReply) throws Exception {
        reply = serverReply;
        HashMap<String, String> values = new HashMap<>();
        values.put("styletypeid", "2");
        new WebServiceCaller().callWebService(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/Service.svc/GetStyleList", values,
                new ServiceResultListener() {
                    @Override
                    public void onSuccess(Object data, String message, String tag) {
                        result[0] = "ok";
                        result[1] = data;
                        result[2] = message;
                    }

                    @Override
                    public void onFailure(ResponseStatus status, String message, String tag) {
                        result[0] = status;
                        result[2] = message;
                    }
                });
        for (int i = 0; i < 200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void postsTheKeysAndHandsOnTheData() throws Exception {
        call("{\"status\":\"OK\",\"msg\":\"done\",\"data\":[{\"styleid\":\"5\"}]}");
        assertEquals("ok", result[0]);
        assertEquals("done", result[2]);
        assertEquals("5", ((JSONArray) result[1]).getJSONObject(0).getString("styleid"));
        assertEquals("1234", request.getString("key"));
        assertEquals("1", request.getString("compid"));
        assertEquals("2", request.getString("styletypeid"));
    }

    @Test
    public void aRefusalOrAReplyWithoutDataIsAFailure() throws Exception {
        call("{\"status\":\"error\",\"msg\":\"No styles\",\"data\":null}");
        assertEquals(ResponseStatus.STATUS_FALSE, result[0]);
        assertEquals("No styles", result[2]);

        result[0] = null;
        call("{\"status\":\"ok\",\"msg\":\"done\"}");
        assertEquals(ResponseStatus.CANNOT_PARSE, result[0]);
    }
}
