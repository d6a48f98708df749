/*
 * Exercises DotNetStoreBase through a small subclass whose provider, EchoProvider, is loaded by
 * class name. The provider echoes the request's folder name together with its store property and
 * its construction number. Its static counters and latch let a test make it fail, lose its
 * connection a set number of times, or block, and they record how many instances were built and
 * which thread served the latest request. Static state is reset before each test and the store is
 * cleaned up after it, so every test starts at provider number 1.
 */
package com.esri.arcgis.discovery.admin.security.impl.dotnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.util.ExceptionUtil;

public class DotNetStoreBaseTest
{
    /** A store as its callers write one: the provider's class name and its properties. */
    static class UserStore extends DotNetStoreBase
    {
        public String getProviderClassName()
        {
            return EchoProvider.class.getName();
        }

        public Map<String, String> getProperties()
        {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("store", "users");
            return properties;
        }
    }

    /** The provider that the context loads by name. */
    public static class EchoProvider
    {
        /**
         * Counts constructions; each provider takes the next number, which shows up in its replies
         * and so reveals reconnects.
         */
        static final AtomicInteger built = new AtomicInteger();
        /**
         * Every call takes one off; while the value was above zero the call fails with a
         * ConnectException cause, which the store treats as a lost connection.
         */
        static final AtomicInteger connectionsToLose = new AtomicInteger();
        /**
         * The thread that ran the latest request.
         */
        static volatile Thread worker;
        /**
         * Holds "slow" requests until the concurrency test counts it down; only that test sets it.
         */
        static volatile CountDownLatch hold;

        private final int number;
        private final Map<String, String> properties;

        public EchoProvider(Map<String, String> properties)
        {
            this.number = built.incrementAndGet();
            this.properties = properties;
        }

        public Response handleRequest(Request request) throws Exception
        {
            worker = Thread.currentThread();
            if ("slow".equals(request.getFolderName()))
                hold.await();
            if (connectionsToLose.getAndDecrement() > 0)
                throw new IllegalStateException("link down", new ConnectException("reset"));
            if ("nobody".equals(request.getFolderName()))
                throw new IllegalArgumentException("no such user");
            return new EchoResponse(properties.get("store") + ":" + request.getFolderName() + ":" + number);
        }
    }

    static class EchoResponse extends Response
    {
        final String text;

        EchoResponse(String text)
        {
            this.text = text;
        }
    }

    private UserStore store;

    @Before
    public void setUp()
    {
        // These fields are static, so without a reset, counts and numbers would carry over between
        // tests.
        EchoProvider.built.set(0);
        EchoProvider.connectionsToLose.set(0);
        EchoProvider.worker = null;
        store = new UserStore();
    }

    @After
    public void tearDown()
    {
        // This also runs after cleanupStopsTheWorker has already cleaned up, so a second cleanup
        // must be harmless.
        store.cleanup();
    }

    private static Request request(String name)
    {
        // An anonymous Request carries only the folder name that the provider echoes.
        Request request = new Request() {};
        request.setFolderName(name);
        return request;
    }

    private String echo(String name) throws Exception
    {
        return ((EchoResponse)store.handleRequest(request(name))).text;
    }

    @Test
    public void initializesAndForwardsToProvider() throws Exception
    {
        // The store itself answers both initialize requests with isConnected set; one provider is
        // built, and the still-null worker shows it never saw them.
        UserStoreResponse users = (UserStoreResponse)store.handleRequest(
            new UserStoreRequest(UserStoreRequest.UserStoreRequestType.INITIALIZE));
        RoleStoreResponse roles = (RoleStoreResponse)store.handleRequest(
            new RoleStoreRequest(RoleStoreRequest.RoleStoreRequestType.INITIALIZE));
        assertTrue(users.isConnected);
        assertTrue(roles.isConnected);
        assertEquals(1, EchoProvider.built.get());
        assertNull("the provider saw no initialize request", EchoProvider.worker);
        assertEquals("users:alice:1", echo("alice"));
    }

    @Test
    public void providerExceptionComesBackWithoutReconnecting() throws Exception
    {
        try
        {
            store.handleRequest(request("nobody"));
            fail();
        }
        catch (ExecutionException e)
        {
            // Provider exceptions arrive wrapped in ExecutionException, with the provider's own
            // exception as cause.
            assertTrue(e.getCause() instanceof IllegalArgumentException);
            assertEquals("no such user", e.getCause().getMessage());
        }
        // A failure other than a lost connection keeps the same provider, still number 1.
        assertEquals("users:carol:1", echo("carol"));
    }

    @Test
    public void lostConnectionReconnectsOnce() throws Exception
    {
        assertEquals("users:dave:1", echo("dave"));
        // One loss: the first try fails, the store builds provider 2 and retries successfully, and
        // later requests stay on provider 2.
        EchoProvider.connectionsToLose.set(1);
        assertEquals("users:dave:2", echo("dave"));
        assertEquals("users:erin:2", echo("erin"));

        // Two losses: the try on provider 2 fails (2 to 1), provider 3 is built, and the retry
        // fails too (1 to 0). The error is passed up, since only one retry is made.
        EchoProvider.connectionsToLose.set(2);
        try
        {
            echo("frank");
            fail();
        }
        catch (ExecutionException e)
        {
            assertTrue(ExceptionUtil.contains(e, ConnectException.class));
        }
        assertEquals(3, EchoProvider.built.get());
        // The counter is now spent, so provider 3 answers.
        assertEquals("users:frank:3", echo("frank"));
    }

    @Test
    public void concurrentRequestsRunOnTheWorkerThatHoldsTheContext() throws Exception
    {
        EchoProvider.hold = new CountDownLatch(1);
        ExecutorService callers = Executors.newFixedThreadPool(2);
        // The slow request blocks inside the provider and so occupies the worker thread.
        Future<String> slow = callers.submit(() -> echo("slow"));
        while (EchoProvider.worker == null)
            Thread.sleep(10);
        Thread holder = EchoProvider.worker;
        Future<String> other = callers.submit(() -> echo("ivan"));
        // Gives the second request up to 500 ms; running on another thread would change the
        // recorded worker and end this wait early.
        for (int i = 0; i < 50 && EchoProvider.worker == holder; i++)
            Thread.sleep(10);
        EchoProvider.hold.countDown();
        assertEquals("users:slow:1", slow.get());
        assertEquals("users:ivan:1", other.get());
        // Both requests ran one after the other on the holding thread, against the same provider.
        assertSame(holder, EchoProvider.worker);
        callers.shutdown();
    }

    @Test
    public void cleanupStopsTheWorker() throws Exception
    {
        echo("grace");
        Thread worker = EchoProvider.worker;
        assertTrue(worker.isAlive());
        store.cleanup();
        // Cleanup ends the worker thread; the test allows five seconds for it.
        worker.join(5000);
        assertFalse(worker.isAlive());
        try
        {
            // After cleanup a request is refused with RejectedExecutionException itself, not
            // wrapped in ExecutionException.
            echo("heidi");
            fail();
        }
        catch (RejectedExecutionException e)
        {
        }
    }
}
