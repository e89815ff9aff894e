package com.rendarix.animal.photo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rendarix.animal.photo.server.LoopbackServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: one loopback server for the whole run, with the app's client pointed at it,
 * and a wait that lets the main looper and the client's background threads run.
 */
public final class TestSupport {

    private static LoopbackServer server;

    private TestSupport() {
    }

    public static synchronized LoopbackServer server() throws Exception {
        if (server == null) {
            server = new LoopbackServer(0, new File("stubs/com/rendarix/animal/photo/server/server-data.json"));
            server.start();
        }
        System.setProperty("app.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /**
     * Idles the main looper (100 ms of its clock at a time) until the condition holds, for up to 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Runs the step, then waits the given time for the threads it started; returns what they threw
     * uncaught.
     */
    public static List<Throwable> uncaught(Callable<?> step, long millis) throws Exception {
        List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            step.call();
            Thread.sleep(millis);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return failures;
    }

    /**
     * Pages of earlier tests stay registered on the shared EventBus and, by class name, would take
     * the entry ad's close event: each test starts with an empty bus.
     */
    public static void freshEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
