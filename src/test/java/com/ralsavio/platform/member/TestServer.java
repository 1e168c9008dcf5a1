package com.ralsavio.platform.member;

import android.os.Looper;

import com.ralsavio.stubserver.StubServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in, started once for the whole run, and the app pointed at it through platform.host.
 */
public final class TestServer {

    public static final StubServer SERVER;

    static {
        try {
            SERVER = new StubServer(0).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("platform.host", SERVER.getHost());
    }

    private TestServer() {
    }

    /**
     * Runs the main looper (where Retrofit delivers its callbacks) until the condition holds, for 10 s at most.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
