/*
 * A mutable description of one service extension. Its service type and type name are fixed by the
 * constructor, while its enabled flag, capabilities and named properties are set later. Properties
 * keep insertion order and are handed out only as copies.
 */
package com.esri.arcgis.discovery.admin.services;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An extension of a service: its type name, whether it is enabled, its capabilities and properties.
 */
public class Extension {
    private String serviceType;
    private String type;
    /**
     * An extension stays disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;
    /**
     * Stays null until set; no default capability string is applied.
     */
    private String capabilities = null;
    private Map<String, String> extensionProperties = new LinkedHashMap<String, String>();

    /**
     * @param serviceType type of the service this extension applies to
     * @param type type name of the extension
     */
    public Extension(String serviceType, String type) {
        this.serviceType = serviceType;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public Map<String, String> getExtensionProperties() {
        // Returns a fresh copy, so a caller's changes never reach the extension;
        // setExtensionProperty is the only way to change it.
        return new LinkedHashMap<String, String>(extensionProperties);
    }

    public void setExtensionProperty(String name, String value) {
        // Putting a name that already exists replaces its value but keeps its first position in
        // iteration order.
        extensionProperties.put(name, value);
    }
}
