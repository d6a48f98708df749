/*
 * Extends org.json's array so that reading an element by index turns an org.json object or array
 * into this package's type and stores that result back at the same index. The conversion is
 * JSONObject.convert, which copies one level at a time, so deeper values are converted only when
 * they are read in turn.
 */
package com.esri.arcgis.discovery.json;

/**
 * An org.json array whose nested objects and arrays come back as this package's types,
 * also for values that org.json parsed.
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }

    @Override
    public Object get(int index) {
        return adopt(index, super.get(index));
    }

    @Override
    public JSONObject getJSONObject(int index) {
        return (JSONObject) adopt(index, super.getJSONObject(index));
    }

    @Override
    public JSONArray getJSONArray(int index) {
        return (JSONArray) adopt(index, super.getJSONArray(index));
    }

    // puts the converted value in place of the org.json one, so that later reads return the same object
    private Object adopt(int index, Object value) {
        Object converted = JSONObject.convert(value);
        // convert returns the very same reference when no change is needed, so nothing is written
        // back in that case.
        if (converted != value) {
            super.put(index, converted);
        }
        return converted;
    }
}
