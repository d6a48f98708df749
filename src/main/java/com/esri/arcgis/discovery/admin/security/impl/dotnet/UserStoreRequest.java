/*
 * Wraps a Request with the kind of operation asked of a user store. The kind is fixed at
 * construction, and INITIALIZE is the only one defined.
 */
package com.esri.arcgis.discovery.admin.security.impl.dotnet;

import com.esri.arcgis.discovery.Request;

/**
 * A request to a user store whose provider runs in a server context.
 */
public class UserStoreRequest extends Request
{
    public enum UserStoreRequestType
    {
        INITIALIZE
    }

    private UserStoreRequestType userStoreRequestType;

    /**
     * The type is not checked, so a null is stored as given.
     */
    public UserStoreRequest(UserStoreRequestType userStoreRequestType)
    {
        this.userStoreRequestType = userStoreRequestType;
    }

    public UserStoreRequestType getUserStoreRequestType()
    {
        return userStoreRequestType;
    }
}
