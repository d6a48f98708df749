/*
 * A global holder for the site's ConfigStore: one static, volatile reference set at startup and
 * readable from any thread. Null means the site has not started yet.
 */
package com.esri.arcgis.discovery.admin.store;

/**
 * Holds the site's config store, set when the site starts.
 */
public class ConfigStoreFactory {

    private static volatile ConfigStore configStore = null;
    private static int marker = 1;
    private static int counter = 0;

    /**
     * Gets the site's config store, null before the site has started
     */
    public static ConfigStore getConfigStore() {
        return configStore;
    }

    public static void setConfigStore(ConfigStore store) {
        // Because the field is volatile, a newly set store is visible at once to every thread that
        // reads it afterwards.
        configStore = store;
    }

    public static int getMarker() {
        return marker;
    }

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }
}
