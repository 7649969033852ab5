/*
 * Models a product option: its id, type and label, the choices it offers, and the choices picked
 * from them. fromJson fills a passed object from JSON. It keeps the raw "values" array and builds
 * an ordered id-to-value map from it. addValue and removeValue keep a separate list of picked
 * values with no duplicates, and copy makes a new option whose picked list can be edited on its
 * own.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;


import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProductOption {
    private String id, type, optionValue;

    /**
     * Insertion-ordered so the choices keep the order of the JSON array.
     */
    private LinkedHashMap<String, String> valueMap;
    private JSONArray valueArray;
    /**
     * Starts empty and is the same list getValues hands out, so callers that edit the returned
     * list change this option.
     */
    private ArrayList<String> values = new ArrayList<>();

    /**
     * The copy gets its own values list, so adding or removing on it leaves the original alone.
     * The value map is the same map object as the original's, and the raw value array is not
     * carried over.
     */
    public static ProductOption copy (ProductOption option) {
        ProductOption opt = new ProductOption();

        opt.getValues().clear();
        opt.getValues().addAll(option.getValues());

        return opt
                .setId(option.getId())
                .setType(option.getType())
                .setOptionValue(option.getOptionValue())
                .setValueMap(option.getValueMap());
    }

    public static ProductOption fromJson (ProductOption productOption, JSONObject json) throws JSONException {

        return productOption
                .setId(json.getString("id"))
                .setType(json.getString("type"))
                .setOptionValue(json.getString("option"))
                .setValueArray(json.getJSONArray("values"))
                .loadValueMap(json.getJSONArray("values"));
    }

    public ProductOption setId(String id) {
        this.id = id;
        return this;
    }

    public ProductOption setValueMap(LinkedHashMap<String, String> valueMap) {
        this.valueMap = valueMap;
        return this;
    }

    public ProductOption setValueArray(JSONArray valueArray) {
        this.valueArray = valueArray;
        return this;
    }

    public String getId() {
        return id;
    }

    public ProductOption setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Replaces any earlier map rather than merging into it. A repeated id keeps its first position
     * but takes the later value: [{id:a,value:x},{id:b,value:y},{id:a,value:z}] gives a=z then
     * b=y. An empty array gives an empty map, and a missing "id" or "value" throws.
     */
    public ProductOption loadValueMap(JSONArray valArr) throws JSONException {
        valueMap = new LinkedHashMap<>();
        for (int i=0; i<valArr.length(); i++) {
            JSONObject json = valArr.getJSONObject(i);
            valueMap.put(json.getString("id"), json.getString("value"));
        }
        return this;
    }

    public String getType() {
        return type;
    }

    public ProductOption setOptionValue(String optionValue) {
        this.optionValue = optionValue;
        return this;
    }

    public String getOptionValue() {
        return optionValue;
    }

    /**
     * Ignores a value already present, so the list holds each value at most once.
     */
    public ProductOption addValue(String value) {
        if (!values.contains(value))
            values.add(value);
        return this;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    /**
     * Matches with equals; a value not in the list leaves it unchanged.
     */
    public ProductOption removeValue(String value) {
        if (values.contains(value))
            values.remove(value);
        return this;
    }

    public LinkedHashMap<String, String> getValueMap() {
        return valueMap;
    }
}
