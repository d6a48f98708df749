// Stands in for the server-context host's factory: the host that starts a
// context (a process of its own) for a provider. Here a context lives in process.
package com.esri.arcgis.discovery.servicelib;

public class ServerContextFactory
{
    /**
     * Creates a context; the stand-in keeps it in this process, so the
     * isolation, count, product, name and host change nothing.
     */
    public static ServerContext createContext(ServerContextType type, int count,
        EsriProductCode productCode, String name, String host) throws Exception
    {
        return new ServerContext();
    }
}
