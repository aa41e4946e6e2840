/*
 * Exercises the home screen under Robolectric. Each test calls a Stub.use variant before the
 * activity is built, then checks what the screen shows or starts. Effects of a click, such as
 * started intents and visibility changes, are read straight away. Results from background work are
 * polled with Stub.await. The grid test walks all eleven cells in order; the other tests cover the
 * city index and its refresh, a refused reply, no answer, no connection, and an update file that
 * is not this app.
 */
package com.priterex.android.core.activity;

import static com.priterex.android.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.android.Stub;
import com.priterex.android.qzzs.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() throws Exception {
		Stub.use();
	}

	/**
	 * setup() runs create, start and resume, so the returned activity already has its views and
	 * has begun any work started in those callbacks.
	 */
	private static HomeActivity start() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * The cast is unchecked, so the id must name a TextView or a ClassCastException is thrown.
	 */
	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void gridItemsOpenTheirScreens() {
		HomeActivity home = start();
		GridView grid = home.findViewById(R.id.btn_gride);
		assertEquals(11, grid.getAdapter().getCount());
		String[] labels = {"查询路况", "公交信息", "停车信息", "公共自行车", "公众建议", "反馈信息", "查看天气",
				"高铁信息", "公路信息", "航班信息", "更多"};
		Class<?>[] screens = {TrafficInfoActivity.class, CommonWebActivity.class, CommonWebActivity.class,
				CommonWebActivity.class, PeopleSugActivity.class, ReadSuggestActivity.class,
				WeatherActivity.class, CommonWebActivity.class, CommonWebActivity.class,
				CommonWebActivity.class, SettingActivity.class};
		// Zero marks a cell whose screen needs no web type; the last check in the loop expects a
		// "url" extra exactly when the type is positive.
		int[] webTypes = {0, 1, 2, 3, 0, 0, 0, 4, 5, 6, 0};
		for (int i = 0; i < 11; i++) {
			// A null convertView makes the adapter build a fresh cell on each pass, so the checks
			// do not depend on view reuse.
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(labels[i], ((TextView) cell.findViewById(R.id.text_view)).getText().toString());
			assertNotNull(((ImageView) cell.findViewById(R.id.image_view)).getDrawable());
			// Position and id are both i; getNextStartedActivity removes the intent it returns, so
			// each pass sees only the intent from its own click.
			grid.performItemClick(cell, i, i);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(webTypes[i], started.getIntExtra("type", 0));
			assertEquals(webTypes[i] > 0, started.getStringExtra("url") != null);
		}
	}

	@Test
	public void showsTheCityIndexAtStartAndOnRefresh() throws Exception {
		HomeActivity home = start();
		View gauge = home.findViewById(R.id.scoreview_vio);
		// The index arrives from background work, so the test waits until the index text is
		// non-empty before reading any field.
		await(() -> text(home, R.id.zs).length() > 0);
		assertEquals("时间：2014-09-08 08:35", text(home, R.id.sj));
		assertEquals("拥堵指数：4.4", text(home, R.id.zs));
		assertNotNull(((ImageView) home.findViewById(R.id.road_pic)).getDrawable());
		assertEquals(View.VISIBLE, gauge.getVisibility());
		// The private field scorezs must hold the derived value 52.6 / 12, about 4.383, within a
		// tolerance of 0.001.
		assertEquals(52.6f / 12, (float) ReflectionHelpers.getField(gauge, "scorezs"), 0.001f);

		home.findViewById(R.id.top_fresh).performClick();
		// Clicking refresh hides the gauge at once; it comes back visible only after the new
		// result has arrived.
		assertEquals(View.GONE, gauge.getVisibility());
		await(() -> gauge.getVisibility() == View.VISIBLE);
	}

	@Test
	public void refreshThreadEndsWithTheScreen() throws Exception {
		Stub.destroyEndsTheRefreshThread(Robolectric.buildActivity(HomeActivity.class).setup());
	}

	@Test
	public void refusedRequestShowsTheServersMessage() throws Exception {
		// With a reply that holds only a time line, the screen must show the no-data toast.
		Stub.use("time\t2014-09-08 08:35:12\n");
		start();
		await(() -> "没有道路指数数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noAnswerShowsTheBusyText() throws Exception {
		Stub.use(1);
		start();
		await(() -> "服务器正忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offlineShowsTheNetworkTextAndSendsNothing() throws Exception {
		// Clearing the active network makes the screen look offline before it is built.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		HomeActivity home = start();
		// The check is that nothing else happens, so the test waits a fixed time and then drains
		// the main looper instead of polling for a condition.
		Thread.sleep(200);
		shadowOf(home.getMainLooper()).idle();
		assertEquals("网络没有连接上，请检查网络连接！", ShadowToast.getTextOfLatestToast());
		// Both service fields staying null shows that no request was started.
		assertNull(ReflectionHelpers.getField(home, "mAllRoadService"));
		assertNull(ReflectionHelpers.getField(home, "mUpdateService"));
	}

	@Test
	public void updateThatIsNotThisAppIsRefused() throws Exception {
		// The served file is three arbitrary bytes, not a package of this app, so installing it
		// must fail with the retry toast and start no installer.
		File apk = File.createTempFile("other", ".apk");
		Files.write(apk.toPath(), new byte[] {1, 2, 3});
		// Version code 2 makes the screen offer an update, and stub.apk names the file that is
		// downloaded.
		System.setProperty("stub.versionCode", "2");
		System.setProperty("stub.apk", apk.getPath());
		HomeActivity home = start();
		Stub.acceptUpdate();
		await(() -> "更新失败，请重新更新".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
