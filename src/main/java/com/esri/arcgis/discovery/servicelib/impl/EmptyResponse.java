/*
 * A body-less response type that adds nothing to Response but its serialVersionUID.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.Response;

/**
 * A response without a body; it carries an exception when a request failed.
 */
public class EmptyResponse extends Response
{
    /**
     * Fixed, so serialized instances stay readable while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;
}
