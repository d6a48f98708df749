/*
 * Names the ways the files of a server directory can be cleaned up, either not at all or by the
 * time since a file was last modified.
 */
package com.esri.arcgis.discovery.admin.system;

/**
 * How the files of a server directory are cleaned up.
 */
public enum ServerDirectoryCleanupMode {
    NONE,
    TIME_ELAPSED_SINCE_LAST_MODIFIED
}
