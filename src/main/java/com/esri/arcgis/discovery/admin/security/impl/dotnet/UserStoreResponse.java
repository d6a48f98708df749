/*
 * A Response telling whether the user store connected; isConnected defaults to false.
 */
package com.esri.arcgis.discovery.admin.security.impl.dotnet;

import com.esri.arcgis.discovery.Response;

/**
 * The answer of a user store.
 */
public class UserStoreResponse extends Response
{
    public boolean isConnected;
}
