package com.tormevex;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** A test class that talks to the server stand-in, started once for the class. */
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /** How many requests the server stand-in got whose URL holds the given part. */
    protected static int hits(String part) {
        int n = 0;
        synchronized (server.hits) {
            for (String hit : server.hits) {
                n += hit.contains(part) ? 1 : 0;
            }
        }
        return n;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
