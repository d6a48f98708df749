/*
 * Pairs a resource name with an owner name and converts the pair to and from a JSON object with
 * the keys resource and owner.
 */
package com.esri.arcgis.discovery.lock;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * A lock on a resource of the site, held by an owner; an admin operation
 * registers the locks it holds in its context.
 */
public class Lock {
    private static final String RESOURCE_KEY = "resource";
    private static final String OWNER_KEY = "owner";

    private String resource;
    private String owner;

    public Lock(String resource, String owner) {
        this.resource = resource;
        this.owner = owner;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put(RESOURCE_KEY, resource);
        json.put(OWNER_KEY, owner);
        return json;
    }

    public static Lock fromJSON(JSONObject json) {
        // A missing key gives null for that field, so an empty JSON object yields a lock with both
        // fields null.
        return new Lock(json.optString(RESOURCE_KEY, null), json.optString(OWNER_KEY, null));
    }
}
