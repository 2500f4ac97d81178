package com.norbeto;

import android.os.Looper;

import booking.BookingServer;

import com.norbeto.utils.PreferenceHelper;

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

	/** A logged-in user: an account on the server, and its token and password stored as the app keeps them. */
	public static void logIn(String phone, String password) throws java.io.IOException {
		PreferenceHelper.setToken(get().addAccount(phone, password));
		PreferenceHelper.setUserId(phone);
		PreferenceHelper.setPassword(password);
		PreferenceHelper.setLoggedIn(true);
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
