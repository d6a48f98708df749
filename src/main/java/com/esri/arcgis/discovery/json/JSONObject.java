/*
 * Extends org.json's object so that reading a nested object or array by key returns this package's
 * type, stored back under the key. Values parsed from a string arrive as org.json types, and this
 * conversion on read is what makes them usable as this package's types. JSONArray uses the same
 * convert method.
 */
package com.esri.arcgis.discovery.json;

/**
 * An org.json object whose nested objects and arrays come back as this package's types,
 * also for values that org.json parsed.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String source) {
        // org.json parses nested values into its own types; they are converted lazily, when first
        // read through the getters below.
        super(source);
    }

    @Override
    public Object get(String key) {
        return adopt(key, super.get(key));
    }

    @Override
    public JSONObject getJSONObject(String key) {
        return (JSONObject) adopt(key, super.getJSONObject(key));
    }

    @Override
    public JSONArray getJSONArray(String key) {
        return (JSONArray) adopt(key, super.getJSONArray(key));
    }

    @Override
    public JSONArray optJSONArray(String key) {
        org.json.JSONArray value = super.optJSONArray(key);
        // org.json gives null when the key is missing or holds no array, and that null is returned
        // without conversion.
        return (value == null) ? null : (JSONArray) adopt(key, value);
    }

    // puts the converted value in place of the org.json one, so that later reads return the same object
    private Object adopt(String key, Object value) {
        Object converted = convert(value);
        // The check is by identity, so values of this package's types, and all other values, are
        // never written back.
        if (converted != value) {
            super.put(key, converted);
        }
        return converted;
    }

    /**
     * Returns an org.json object or array as one of this package, the same value otherwise.
     */
    static Object convert(Object value) {
        // The copy is shallow: nested values are moved over as they are and converted only when
        // they are read from the copy.
        if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject copy = new JSONObject();
            for (String key : source.keySet()) {
                // Keys in keySet never map to null in org.json, so every key survives the copy.
                copy.put(key, source.opt(key));
            }
            return copy;
        }
        // Arrays are copied element by element in index order, so indexes stay the same.
        if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray copy = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                copy.put(source.opt(i));
            }
            return copy;
        }
        return value;
    }
}
