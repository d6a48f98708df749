package com.esri.arcgis.discovery.admin;

/**
 * The configured state of a machine or a service.
 */
public enum State {
    STARTED,
    STOPPED
}
