// Stands in for a utility object of the server-context host: the handle, in
// the caller's process, of a provider object living in a server context.
package com.esri.arcgis.discovery.servicelib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;

public class UtilityObject
{
    private final ServerContext context;
    private final Object provider;
    private final Method handleRequest;
    private volatile boolean shutdown = false;

    UtilityObject(ServerContext context, Object provider, Method handleRequest)
    {
        this.context = context;
        this.provider = provider;
        this.handleRequest = handleRequest;
    }

    /**
     * Passes the request to the provider; what the provider throws comes back as it is.
     */
    public Response handleRequest(Request request) throws Exception
    {
        context.checkConnected();
        if (shutdown) throw new ConnectException("The utility object has been shut down");
        try
        {
            return (Response)handleRequest.invoke(provider, request);
        }
        catch (InvocationTargetException e)
        {
            throw thrownBy(e);
        }
    }

    /**
     * Releases the provider.
     */
    public void shutdown()
    {
        shutdown = true;
    }

    static Exception thrownBy(InvocationTargetException e)
    {
        Throwable cause = e.getCause();
        if (cause instanceof Error) throw (Error)cause;
        return (Exception)cause;
    }
}
