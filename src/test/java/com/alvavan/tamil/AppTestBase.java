package com.alvavan.tamil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import quoteserver.QuoteServer;

/** Starts the quote server stand-in on the port the app's settings name, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected QuoteServer server;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(8089, "stubs/server/quotes.tsv");
        // FileProvider caches its roots statically, but each test has its own cache dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the app's AsyncTasks work on real threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the server has answered a request containing the text, then runs the looper. */
    protected void waitForRequest(String text) throws InterruptedException {
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains(text)));
        idleAfterTasks();
    }

    /** Lets posted results of finished background work reach the main looper. */
    protected static void idleAfterTasks() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
