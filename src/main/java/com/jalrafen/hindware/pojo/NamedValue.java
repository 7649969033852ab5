/*
 * Holds an id, name, value and extra string, with setters that return the same instance for
 * chaining.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedValue {

    /**
     * Fills the caller's instance rather than creating one, and resets extra to an empty string. A
     * missing key throws JSONException to the caller. Fields set before the failing key keep their
     * new values, e.g. without "value" the id, name and extra are already updated.
     */
    public static NamedValue parseInto(NamedValue n, JSONObject json ) throws JSONException {
        n.setId( json.getString("id") ).setName( json.getString("name") )
                .setExtra("")
                .setValue( json.getString("value") );
        return n;
    }


    private String name;
    private String id;
    private String value;
    private String extra;

    public NamedValue setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public NamedValue setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public NamedValue setValue(String value) {
        this.value = value;
        return this;
    }

    public String getValue() {
        return value;
    }

    public NamedValue setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtra() {
        return extra;
    }
}
