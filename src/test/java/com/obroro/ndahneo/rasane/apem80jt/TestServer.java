/*
 * Shared by the Robolectric tests. start makes sure one StandInServer runs for the whole JVM.
 * waitFor drives the main looper so that the callbacks the app posts from network answers get to
 * run.
 */
package com.obroro.ndahneo.rasane.apem80jt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obroro.ndahneo.rasane.apem80jt.server.StandInServer;
import com.obroro.ndahneo.rasane.apem80jt.utility.Config;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server once on the port that the app's settings name, and runs the main
 * looper until the app's answers have arrived.
 */
public final class TestServer {

    private static StandInServer server;

    public static synchronized void start() {
        if (server == null) {
            // The port comes from the host in the shipped settings, e.g. a base URL on port 8080
            // starts the server on 8080. A URL with no port gives -1 from getPort.
            server = StandInServer.start(URI.create(new Config(RuntimeEnvironment.getApplication()).getBaseUrl()).getPort());
        }
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each idle, so one that already holds returns at once.
        // The 20 ms sleep gives the network threads time to deliver.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping; the ten-second deadline still
                // ends the wait.
                Thread.currentThread().interrupt();
            }
        }
    }
}
