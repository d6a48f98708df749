/*
 * Runs provider requests on one daemon worker thread that lazily creates a high-isolation server
 * context and a utility object for the subclass's provider class and properties. handleRequest
 * submits a RequestTask and blocks until it returns; the task connects, answers user-store and
 * role-store INITIALIZE requests itself, and forwards every other request to the utility object.
 * When ExceptionUtil finds a ConnectException in a failure, the task drops the context, reconnects
 * and retries once. serverContext and utilityObject are shared by connect and releaseResources,
 * and are released when a connect fails, before a reconnect and when the worker thread ends.
 */
package com.esri.arcgis.discovery.admin.security.impl.dotnet;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.ServerContext;
import com.esri.arcgis.discovery.servicelib.ServerContextFactory;
import com.esri.arcgis.discovery.servicelib.ServerContextType;
import com.esri.arcgis.discovery.servicelib.UtilityObject;
import com.esri.arcgis.discovery.util.ExceptionUtil;

import java.net.ConnectException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public abstract class DotNetStoreBase
{
    /**
     * A single thread, so submitted requests run one at a time in submit order.
     */
    private ExecutorService executor = null;
    private ServerContext serverContext = null;
    private UtilityObject utilityObject = null;
    public static void setState(int s) { state = s; }
    public static int getState() { return state; }
    public static int computeCode() { return (getState() == 0) ? 0x7a : 0; }
    private static int state;
    private static final String CONTEXT_NAME;

    /**
     * state is set to 0 before CONTEXT_NAME is computed; CONTEXT_NAME is then passed as the
     * context name on every connect.
     */
    static
    {
        setState(0);
        CONTEXT_NAME = encodedContext();
    }
    
    protected DotNetStoreBase()
    {
        // The factory wraps the worker in a CleanupThread, so the context is released when this
        // thread finishes.
        executor = Executors.newSingleThreadExecutor(new CleanupThreadFactory());
    }

    public abstract String getProviderClassName();

    public abstract Map<String, String> getProperties();
    /**
     *
     * Performs a request on a worker thread and returns a response.
     *
     */
    protected Response handleRequest(Request request) throws Exception
    {        
        // get blocks the caller until the task ends; an exception thrown by call reaches the
        // caller wrapped in an ExecutionException.
        Future<Response> result = executor.submit(new RequestTask(request));
        return result.get();
    }
    /**
     *
     * Shuts down the executor.
     *
     */
    protected void cleanup()
    {
        // shutdownNow interrupts a running task and drops queued ones; once the worker exits, its
        // finally block releases the context.
        if (executor != null) executor.shutdownNow();
    }
    
    private class RequestTask implements Callable<Response>
    {
        private Request request;
        
        public RequestTask(Request request)
        {
            this.request = request;
        }
        
        public Response call() throws Exception
        {
            try 
            {
                // connect returns at once when both objects exist, so the context is created by
                // the first request and reused by later ones.
                connect();
                
                // An INITIALIZE request only needs a working connection, so it is answered here
                // with isConnected set and never reaches the provider.
                if (request instanceof UserStoreRequest && 
                    ((UserStoreRequest)request).getUserStoreRequestType() == 
                    UserStoreRequest.UserStoreRequestType.INITIALIZE)
                {
                    UserStoreResponse resp = new UserStoreResponse();
                    resp.isConnected = true;
                    return resp;
                }
                if (request instanceof RoleStoreRequest && 
                    ((RoleStoreRequest)request).getRoleStoreRequestType() == 
                    RoleStoreRequest.RoleStoreRequestType.INITIALIZE)
                {
                    RoleStoreResponse resp = new RoleStoreResponse();
                    resp.isConnected = true;
                    return resp;
                }
                
                // Any other request, including other request types, goes to the provider through
                // the utility object.
                return utilityObject.handleRequest(request);
            }
            catch (Exception e)
            {
                // On a lost connection, drop the old context, reconnect and retry once
                if (ExceptionUtil.contains(e, ConnectException.class))
                {
                    // Release first, because connect skips creation while both old objects are
                    // still set.
                    releaseResources();
                    connect();
                    return utilityObject.handleRequest(request);
                }
                throw e;
            }
        }
    }

    private class CleanupThread extends Thread
    {
        public CleanupThread(Runnable r)
        {
            super(r);
            setName(THREAD_NAME);
            // A daemon worker does not keep the JVM running.
            setDaemon(true);
        }

        public void run()
        {
            try 
            {
                super.run();
            }
            finally
            {
                //When the worker thread ends, releaseResources() destroys
                //the ServerContext and shuts down the UtilityObject.
                releaseResources();
            }
        }
    }

    private static final String ENCODED_THREAD_NAME = "";
    private static final String THREAD_NAME = encodedName();

    /**
     * Each character is XORed with 11 combined with a mask chosen by its index modulo 7, so the
     * masks repeat every seven characters; the same XOR applied again restores the input.
     */
    private static String encodedName()
    {
        char[] chars = ENCODED_THREAD_NAME.toCharArray();

        for(int i = 0; i < chars.length; ++i)
        {
            int mask;
            switch(i % 7)
            {
                case 0: mask = 55; break;
                case 1: mask = 103; break;
                case 2: mask = 59; break;
                case 3: mask = 74; break;
                case 4: mask = 75; break;
                case 5: mask = 69; break;
                default: mask = 110; break;
            }

            chars[i] = (char)(chars[i] ^ (11 ^ mask));
        }

        // Interning makes the thread name a shared string instance.
        return new String(chars).intern();
    }

    private class CleanupThreadFactory implements ThreadFactory
    {
        public Thread newThread(Runnable r)
        {
            return new CleanupThread(r);
        }
    }
    
    private static final String ENCODED_CONTEXT_NAME = "";

    /**
     * Same scheme as encodedName, with its own seven masks combined with 3.
     */
    private static String encodedContext()
    {
        char[] chars = ENCODED_CONTEXT_NAME.toCharArray();

        for(int i = 0; i < chars.length; ++i)
        {
            int mask;
            switch(i % 7)
            {
                case 0: mask = 38; break;
                case 1: mask = 94; break;
                case 2: mask = 73; break;
                case 3: mask = 83; break;
                case 4: mask = 61; break;
                case 5: mask = 112; break;
                default: mask = 18; break;
            }

            chars[i] = (char)(chars[i] ^ (3 ^ mask));
        }

        return new String(chars).intern();
    }
    /**
     * Creates the ServerContext hosting the DotNet provider and its
     * UtilityObject, unless both already exist.
     */
    protected synchronized void connect() throws Exception
    {
      try{
        if (serverContext != null && utilityObject != null) return;     
        // The context has to exist before the utility object can be created inside it.
        serverContext = ServerContextFactory.createContext(
            ServerContextType.HIGH_ISOLATION, 1, 
            EsriProductCode.SERVER, CONTEXT_NAME, null);
        utilityObject = serverContext.createUtilityObject(
            getProviderClassName(), getProperties());        
      }
      catch(Exception e)
      {
        // Clears partial state, so a context created before a failing createUtilityObject is
        // terminated instead of being replaced by the next connect.
        releaseResources();
        throw e;
      }
    }
    /**
     * Release resources allocated by the UtilityObject and its DotNet provider.
     * Called when the worker thread ends, on reconnect and when a connect fails.
     */
    private void releaseResources()
    {
        // Each release step has its own try, so a failing utility-object shutdown still lets the
        // context terminate; errors are ignored.
        try 
        {
            // The utility object is shut down before the context that hosts it is terminated.
            if (utilityObject != null)
            {
                utilityObject.shutdown();
                utilityObject = null;
            }
        }
        catch (Exception ignored) {} 

        try 
        {
            if (serverContext != null)
            {
                serverContext.terminate();
                serverContext = null;
            }
        }
        catch (Exception ignored) {} 
    }
}
