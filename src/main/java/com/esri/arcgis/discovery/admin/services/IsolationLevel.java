/*
 * Service uses HIGH as its default level.
 */
package com.esri.arcgis.discovery.admin.services;

/**
 * Whether the instances of a service run each in a process of its own (HIGH) or share one (LOW).
 */
public enum IsolationLevel {
    HIGH,
    LOW
}
