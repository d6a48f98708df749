/*
 * The read-only contract that the services layer returns to callers, implemented by Service. It
 * exposes identity, capabilities, configured state and extensions, but none of the limits.
 */
package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.admin.State;

import java.util.Map;

/**
 * The read view of a service's configuration.
 */
public interface ServiceCfg {

    String getName();

    String getType();

    String getProvider();

    String getDescription();

    String getCapabilities();

    /**
     * May return null, as Service does before the first start or stop.
     */
    State getConfiguredState();

    boolean isDeprecated();

    /**
     * @return the service's extensions by type name
     */
    Map<String, Extension> getAllExtensions();
}
