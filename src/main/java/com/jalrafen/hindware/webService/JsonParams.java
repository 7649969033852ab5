package com.jalrafen.hindware.webService;

public class JsonParams {
    org.a.c json;

    public JsonParams() {
        json = new org.a.c();
    }

    public void put(String name, String value) {
        try {
            json.a(name, (Object) value);
        } catch (org.a.b_2 e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
