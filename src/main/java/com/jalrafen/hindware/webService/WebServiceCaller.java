/*
 * Sends a request to a service URL and interprets the reply's status, data and msg envelope.
 * callWebService builds the JSON body, shows a progress dialog the user cannot cancel, posts it
 * through JsonWebClient, then dismisses the dialog and reports through ServiceResultListener with
 * the URL as tag. The dialog is kept in a field that each call overwrites.
 */
package com.jalrafen.hindware.webService;

import org.json.JSONObject;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.tools.ResponseStatus;

import java.util.HashMap;

public class WebServiceCaller {

    private ProgressDialog progressDialog;

    private String requestTag = "Webservice: ";
    private String responseTag = "Webservice return: ";

    public void callWebService(final Context context, final String url, final HashMap<String, String> jsonValue, final ServiceResultListener listener) {
        JsonParams params = new JsonParams();

        // Order matters because a later put replaces an earlier one: a "key" entry in jsonValue
        // replaces this value, while "compid", added last, always replaces any caller value.
        params.put("key","1234");

        if (jsonValue != null) {
            for (String attribute : jsonValue.keySet()) {
                params.put(attribute, jsonValue.get(attribute));
            }
        }

        params.put("compid","1");

        try {
            // The dialog cannot be dismissed by back or an outside touch, so it stays until the
            // reply arrives. Errors creating or showing it are ignored, and the request is still
            // sent.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception ignored) {

        }
        JsonWebClient client = new JsonWebClient(context);
        client.postJson(url, params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                Log.i(responseTag, "" + response);
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception ignored) {

                }
                // A status of "ok" in any letter case counts as success, and data is read only
                // then. msg is required: a missing status or msg, or a body that is not JSON,
                // gives CANNOT_PARSE. E.g. {"status":"OK","data":[],"msg":"done"} calls onSuccess
                // with the empty array, "done" and url, while {"status":"fail","msg":"x"} calls
                // onFailure with STATUS_FALSE, "x" and url.
                if (response != null) {
                    boolean ok;
                    Object data = null;
                    String msg;
                    try {
                        JSONObject object = new JSONObject(response.toString());

                        ok = object.getString("status").equalsIgnoreCase("ok");
                        if (ok) {
                            data = object.get("data");
                        }
                        msg = object.getString("msg");

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(ResponseStatus.CANNOT_PARSE, context.getResources().getString(R.string.parse_error), url);
                        return;
                    }
                    if (ok) {
                        listener.onSuccess(data, msg, url);
                    } else {
                        listener.onFailure(ResponseStatus.STATUS_FALSE, msg, url);
                    }
                } else {
                    // A null reply means the HTTP request failed, reported as OBJECT_NULL with the
                    // server connection message.
                    listener.onFailure(ResponseStatus.OBJECT_NULL, context.getResources().getString(R.string.server_connection), url);
                }
            }
        });
    }
}
