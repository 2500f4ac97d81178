package com.norbeto;

import android.os.Looper;

import booking.BookingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The booking server stand-in, one per test JVM, on the port the build reserved (the app's hosts point there). */
public final class TestServer {
	private static BookingServer server;

	public static synchronized BookingServer get() throws java.io.IOException {
		if (server == null) {
			server = new BookingServer();
			server.start(Integer.getInteger("booking.port"));
		}
		return server;
	}

	/** Runs the main looper until the condition holds, as replies arrive from the server. */
	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) fail("timed out");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
