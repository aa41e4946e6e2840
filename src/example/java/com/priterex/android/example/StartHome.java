/*
 * Starts the app's home screen in Robolectric against the local stub server and reports what it
 * shows. The stub server starts first, then two system properties send the app's HTTP traffic to
 * it, and only then is HomeActivity built and run through its lifecycle. The test polls until the
 * index text arrives, prints the grid labels, time and index, then draws the window into a PNG and
 * stops the server.
 */
package com.priterex.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.priterex.android.core.activity.HomeActivity;
import com.priterex.android.qzzs.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The app's start, with Robolectric as its host: the stub server on loopback with its data file,
 * HomeActivity launched with the proxy setting pointing at it. Prints what the home screen shows
 * once the first index load is in, and writes target/home.png. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

	@Test
	public void start() throws Exception {
		HttpServer server = StubServer.start();
		// These properties must be set before the activity is built, because they are what routes
		// the app's requests to the stub server; the port is whichever free port the server bound.
		System.setProperty("vehiclemanage.http.proxyHost", "127.0.0.1");
		System.setProperty("vehiclemanage.http.proxyPort", String.valueOf(server.getAddress().getPort()));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView time = home.findViewById(R.id.sj);
		TextView index = home.findViewById(R.id.zs);
		// Polls for up to 30000 ms in 50 ms steps, so at most 600 rounds. Idling the main looper
		// runs what the background load posted; without it the text would never appear.
		for (int waited = 0; index.getText().length() == 0 && waited < 30000; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		GridView grid = home.findViewById(R.id.btn_gride);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh cell, so every label is read,
			// including cells the grid has not laid out.
			View cell = grid.getAdapter().getView(i, null, grid);
			labels.append(((TextView) cell.findViewById(R.id.text_view)).getText()).append("  ");
		}
		System.out.println("Home screen: " + labels);
		System.out.println(time.getText());
		System.out.println(index.getText());

		View screen = home.getWindow().getDecorView();
		// Sized from the decor view's laid-out size; createBitmap throws if either side is zero.
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// each draw is one frame of the gauge's animation
		for (int frame = 0; frame < 100; frame++) {
			screen.draw(new Canvas(png));
		}
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the home screen: " + file.getAbsolutePath());
		// Delay 0 stops the stub server at once, without waiting for open exchanges.
		server.stop(0);
	}
}
