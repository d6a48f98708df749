/*
 * Flattens the top-level members of a JSON object into a map of strings.
 */
package com.esri.arcgis.discovery.util;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Conversions of JSON objects.
 */
public class JSONUtil {

    /**
     * @return the object's members, each value as its text (null for a JSON null)
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : json.keySet()) {
            Object value = json.get(key);
            // JSONObject.NULL becomes a Java null, but the key is still kept; every other value is
            // stored as its toString text.
            map.put(key, (value == JSONObject.NULL) ? null : value.toString());
        }
        return map;
    }
}
