/*
 * Drives WebServiceCaller end to end against the catalogue server started for the test run and
 * checks which listener callback each kind of reply reaches: an accepted login, a registration
 * with Devanagari text, a refused login, a closed port and a body that is not JSON. call() stores
 * the outcome in the shared fields, and each test then asserts on status, message or data.
 */
package com.jalrafen.hindware.webService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.ResponseStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

/** WebServiceCaller against the catalogue stand-in, which the test run starts (CatalogServerListener). */
@RunWith(RobolectricTestRunner.class)
public class WebServiceCallerTest {

    /**
     * These fields are written by the listener in call(). status stays null on success, which lets
     * a test confirm that onFailure never ran.
     */
    private Object data;
    private String message;
    private ResponseStatus status;
    private boolean answered;

    private void call(String url, HashMap<String, String> args) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WebServiceCaller().callWebService(activity, url, args, new ServiceResultListener() {
            @Override
            public void onSuccess(Object jsonObject, String msg, String tag) {
                data = jsonObject;
                message = msg;
                answered = true;
            }

            @Override
            public void onFailure(ResponseStatus responseStatus, String msg, String tag) {
                status = responseStatus;
                message = msg;
                answered = true;
            }
        });
        // The reply is delivered on the main looper, so the loop idles it every 20 ms until a
        // callback sets answered or 25 seconds pass. On timeout the fields keep their defaults and
        // the assertions fail.
        for (long end = System.currentTimeMillis() + 25000; !answered && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds the login form; only the password differs between the accepted and refused cases.
     */
    private static HashMap<String, String> login(String password) {
        HashMap<String, String> args = new HashMap<>();
        args.put("userid", "demo@example.com");
        args.put("password", password);
        args.put("type", "MAN");
        args.put("deviceid", "");
        return args;
    }

    @Test
    public void okReplyReachesOnSuccessWithItsData() throws Exception {
        call(AppConstants.userAccessUrl, login("demo123"));
        assertEquals(null, status);
        assertEquals("EU1", ((JSONObject) data).getString("euid"));
    }

    @Test
    public void valuesInAnotherScriptReachTheServerUnchanged() throws Exception {
        HashMap<String, String> args = new HashMap<>();
        // A nanoTime-based userid gives each run a new account to register.
        args.put("userid", "user" + System.nanoTime() + "@example.com");
        args.put("name", "आशा राव");
        args.put("mode", "R");
        call(AppConstants.userRegistrationUrl, args);
        // The server sends the registered name back, so a match shows the Devanagari text came
        // through both ways unchanged.
        assertEquals("आशा राव", ((JSONObject) data).getString("name"));
    }

    @Test
    public void refusedLoginReachesOnFailureWithTheServersMessage() throws Exception {
        call(AppConstants.userAccessUrl, login("wrong"));
        assertEquals(ResponseStatus.STATUS_FALSE, status);
        assertEquals("Invalid password", message);
    }

    @Test
    public void noServerReachesObjectNull() throws Exception {
        int port;
        // Port 0 picks a free port. Closing the socket at the end of the try block leaves nothing
        // listening there, so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        call("http://127.0.0.1:" + port + "/Service.svc/GetCityRegion", null);
        // A failed connection is reported as OBJECT_NULL, not as a parse error.
        assertEquals(ResponseStatus.OBJECT_NULL, status);
    }

    @Test
    public void replyThatIsNotJsonReachesCannotParse() throws Exception {
        call(AppConstants.aboutUsUrl, null);
        // A reply body that is not JSON lands in CANNOT_PARSE.
        assertEquals(ResponseStatus.CANNOT_PARSE, status);
    }
}
