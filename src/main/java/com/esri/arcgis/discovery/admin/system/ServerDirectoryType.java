/*
 * Names the kinds of content a server directory can hold: cache, jobs, output or system files.
 */
package com.esri.arcgis.discovery.admin.system;

/**
 * What a server directory holds.
 */
public enum ServerDirectoryType {
    CACHE,
    JOBS,
    OUTPUT,
    SYSTEM
}
