/*
 * Collects string fields into a JSONObject whose text becomes a request body. put logs and
 * swallows JSONException, and a later put with the same name replaces the earlier value.
 */
package com.jalrafen.hindware.webService;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    JSONObject json;

    public JsonParams() {
        json = new JSONObject();
    }

    public void put(String name, String value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
