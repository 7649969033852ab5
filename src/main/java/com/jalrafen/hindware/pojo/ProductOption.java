package com.jalrafen.hindware.pojo;

import org.a.a_2;
import org.a.c;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProductOption {
    private String id, type, optionValue;

    private LinkedHashMap<String, String> valueMap;
    private org.a.a_2 valueArray;
    private ArrayList<String> values = new ArrayList<>();

    /**
     * The values list is copied into the new option's own list, but the value map is the same
     * object, so changes to one map show in the other.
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

    /**
     * "values" is read twice: once kept as the raw array, and once turned into an id-to-value map.
     */
    public static ProductOption fromJson (ProductOption productOption, c json) {

        return productOption
                .setId(json.h("id"))
                .setType(json.h("type"))
                .setOptionValue(json.h("option"))
                .setValueArray(json.e("values"))
                .loadValueMap(json.e("values"));
    }

    public ProductOption setId(String id) {
        this.id = id;
        return this;
    }

    public ProductOption setValueMap(LinkedHashMap<String, String> valueMap) {
        this.valueMap = valueMap;
        return this;
    }

    public ProductOption setValueArray(a_2 valueArray) {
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
     * Replaces any earlier map on each call, keeping array order. An empty array gives an empty
     * map, not null. For a repeated id, the later value wins but the id keeps its first position.
     */
    public ProductOption loadValueMap(a_2 valArr) {
        valueMap = new LinkedHashMap<>();
        for (int i=0; i<valArr.a(); i++) {
            c json = valArr.e(i);
            valueMap.put(json.h("id"), json.h("value"));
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
     * Ignores a value already present, so the list holds no duplicates and keeps insertion order.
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
     * Does nothing when the value is absent.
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
