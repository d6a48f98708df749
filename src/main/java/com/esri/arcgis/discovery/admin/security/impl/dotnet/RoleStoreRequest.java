/*
 * Wraps a Request with the kind of operation asked of a role store. The kind is fixed at
 * construction, and INITIALIZE is the only one defined.
 */
package com.esri.arcgis.discovery.admin.security.impl.dotnet;

import com.esri.arcgis.discovery.Request;

/**
 * A request to a role store whose provider runs in a server context.
 */
public class RoleStoreRequest extends Request
{
    public enum RoleStoreRequestType
    {
        INITIALIZE
    }

    private RoleStoreRequestType roleStoreRequestType;

    /**
     * The type is not checked, so a null is stored as given.
     */
    public RoleStoreRequest(RoleStoreRequestType roleStoreRequestType)
    {
        this.roleStoreRequestType = roleStoreRequestType;
    }

    public RoleStoreRequestType getRoleStoreRequestType()
    {
        return roleStoreRequestType;
    }
}
