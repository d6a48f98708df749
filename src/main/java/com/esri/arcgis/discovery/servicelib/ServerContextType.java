/*
 * Names the two isolation levels, high and low, that a server context can run in.
 */
package com.esri.arcgis.discovery.servicelib;

/**
 * How a server context is isolated from the others.
 */
public enum ServerContextType
{
    HIGH_ISOLATION,
    LOW_ISOLATION
}
