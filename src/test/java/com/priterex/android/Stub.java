/*
 * Test helpers that point the app at StubServer and run Robolectric's main looper while the app
 * works on background threads. use starts or reuses a server and sets the proxy properties through
 * use(int). await is the polling loop that acceptUpdate and the tests rely on, while row and
 * destroyEndsTheRefreshThread read the screen's state.
 */
package com.priterex.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The stub server for the tests, and waiting for the app's background work. */
public final class Stub {

	/**
	 * Started once and kept for the rest of the run, so every test that calls use() shares one
	 * server on the sample data.
	 */
	private static HttpServer shared;

	/** Points the app at the stub server on the sample data, with no update offered. */
	public static void use() throws IOException {
		// Cleared on every call, even when the server is already running, so values set by an
		// earlier test do not linger.
		System.clearProperty("stub.versionCode");
		System.clearProperty("stub.apk");
		if (shared == null) {
			shared = StubServer.start(0, new File("stubs/data/traffic.tsv"));
		}
		use(shared.getAddress().getPort());
	}

	/** Points the app at a new stub server on the given data. */
	public static HttpServer use(String data) throws IOException {
		// Each call starts its own server on a temporary copy of data; the caller must stop the
		// returned server.
		File file = File.createTempFile("stub", ".tsv");
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
		HttpServer server = StubServer.start(0, file);
		use(server.getAddress().getPort());
		return server;
	}

	public static void use(int port) {
		System.setProperty("vehiclemanage.http.proxyHost", "127.0.0.1");
		System.setProperty("vehiclemanage.http.proxyPort", String.valueOf(port));
	}

	/** Waits for the update dialog and answers 确定. */
	public static void acceptUpdate() throws InterruptedException {
		// A ProgressDialog is also an AlertDialog, so it is excluded to wait for the question
		// dialog itself.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main thread before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of one list row's views, joined by spaces. */
	public static String row(ListView list, int position, int... ids) {
		// A null convertView builds a fresh row, so any position can be read whether or not it is
		// on screen.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		}
		return text.toString();
	}

	/** Destroys the screen and checks that its 30 s refresh thread has ended. */
	public static void destroyEndsTheRefreshThread(ActivityController<?> screen) throws InterruptedException {
		// The field is read before destroy, while the activity still holds it; join then waits at
		// most 5000 ms.
		Thread refresh = ReflectionHelpers.getField(screen.get(), "thread");
		screen.destroy();
		refresh.join(5000);
		assertFalse(refresh.isAlive());
	}

	/** Runs the main looper until done holds, for 20 s at most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			// Fails the test once 20000 ms have passed. The condition is checked before each
			// sleep, so one that already holds returns at once.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
