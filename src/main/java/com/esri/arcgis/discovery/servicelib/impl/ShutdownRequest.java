/*
 * A body-less request type used only as a stop signal.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.Request;

/**
 * A request without a body that tells the thread taking it to stop.
 */
public class ShutdownRequest extends Request
{
    private static final long serialVersionUID = 1L;
}
