/*
 * A Response telling whether the role store connected; isConnected defaults to false.
 */
package com.esri.arcgis.discovery.admin.security.impl.dotnet;

import com.esri.arcgis.discovery.Response;

/**
 * The answer of a role store.
 */
public class RoleStoreResponse extends Response
{
    public boolean isConnected;
}
