// Stands in for a server context of the server-context host: the process that
// hosts providers. Here the context is in process; once terminated it answers,
// as a lost process would, with ConnectException.
package com.esri.arcgis.discovery.servicelib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.util.Map;

import com.esri.arcgis.discovery.Request;

public class ServerContext
{
    private volatile boolean terminated = false;

    ServerContext()
    {
    }

    /**
     * Loads the provider class as the host does: a public constructor taking
     * the properties, and a public Response handleRequest(Request).
     */
    public UtilityObject createUtilityObject(String className, Map<String, String> properties) throws Exception
    {
        checkConnected();
        Class<?> providerClass = Class.forName(className);
        Method handleRequest = providerClass.getMethod("handleRequest", Request.class);
        try
        {
            Object provider = providerClass.getConstructor(Map.class).newInstance(properties);
            return new UtilityObject(this, provider, handleRequest);
        }
        catch (InvocationTargetException e)
        {
            throw UtilityObject.thrownBy(e);
        }
    }

    /**
     * Ends the context; it and its utility objects answer no more.
     */
    public void terminate()
    {
        terminated = true;
    }

    void checkConnected() throws ConnectException
    {
        if (terminated) throw new ConnectException("The server context has been terminated");
    }
}
