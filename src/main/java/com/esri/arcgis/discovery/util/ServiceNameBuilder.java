/*
 * Joins folder, name and type into a service's full name.
 */
package com.esri.arcgis.discovery.util;

/**
 * Builds the fully qualified names of services.
 */
public class ServiceNameBuilder {

    /**
     * @return name.type, or folder/name.type for a service outside the root folder
     */
    public static String buildFQServiceName(String folder, String name, String type) {
        String serviceName = name + "." + type;
        // Example: (null, World, MapServer) gives World.MapServer, and (maps, World, MapServer)
        // gives maps/World.MapServer; an empty folder counts as the root.
        if (folder == null || folder.length() == 0) {
            return serviceName;
        }
        return folder + "/" + serviceName;
    }
}
