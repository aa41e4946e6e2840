/*
 * Covers the screen that shows a map page above lists of roads and streets. setUp builds it once
 * with Stub.use and waits until the street list has an adapter. The tests then check the list
 * contents, refreshes from the button and from the page bridge, the four layout buttons, and the
 * two buttons that open the full lists.
 */
package com.priterex.android.core.activity;

import static com.priterex.android.Stub.await;
import static com.priterex.android.Stub.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.priterex.android.Stub;
import com.priterex.android.qzzs.R;
import com.priterex.android.util.DisPlayUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoadStreetActivityTest {

	/**
	 * The controller is kept so the refresh test can hand it to Stub.destroyEndsTheRefreshThread
	 * at the end.
	 */
	private ActivityController<RoadStreetActivity> controller;
	private RoadStreetActivity screen;
	private ListView roads;
	private ListView streets;

	@Before
	public void setUp() throws Exception {
		Stub.use();
		controller = Robolectric.buildActivity(RoadStreetActivity.class).setup();
		screen = controller.get();
		roads = screen.findViewById(R.id.road_list);
		streets = screen.findViewById(R.id.street_list);
		await(() -> streets.getAdapter() != null);
	}

	private int visibility(int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void showsBothListsAndReloadsThemOnRefreshAndFromThePage() throws Exception {
		// The map page URL is compared in full, query string included.
		assertEquals("http://203.0.113.75/qzyxzsw/llfx.do?act=mapRtMain&tclx=section&showArea=false",
				shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("宝洲路 8.6 严重拥堵 12.4", row(roads, 0, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));
		assertEquals(10, streets.getAdapter().getCount());
		assertEquals("金山路 8.3 严重拥堵 11.0", row(streets, 0, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));

		// The page calls jsMethod on the WebView's bridge thread; while a refresh runs it starts nothing.
		ExecutorService bridge = Executors.newSingleThreadExecutor();
		// A refresh is detected by the adapter instance changing, so the current adapter is kept
		// for comparison.
		ListAdapter shown = streets.getAdapter();
		screen.findViewById(R.id.top_fresh).performClick();
		// get() blocks until jsMethod returns on the bridge thread, so this call happens while the
		// button's refresh is still running.
		bridge.submit(() -> screen.jsMethod("refresh")).get();
		await(() -> streets.getAdapter() != shown);
		// Only two dialogs were shown in all, so the bridge call made during the button refresh
		// added none.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		ListAdapter refreshed = streets.getAdapter();
		// With no refresh running, the bridge call now replaces the street adapter again.
		bridge.submit(() -> screen.jsMethod("refresh")).get();
		await(() -> streets.getAdapter() != refreshed);
		// After the bridge reload, the road list still holds ten rows.
		assertEquals(10, roads.getAdapter().getCount());
		Stub.destroyEndsTheRefreshThread(controller);
	}

	@Test
	public void buttonsSwitchBetweenMapListsAndBoth() {
		// The same LayoutParams object is read after every click, so each height check sees the
		// screen's later changes to it.
		ViewGroup.LayoutParams page = screen.findViewById(R.id.page_news).getLayoutParams();
		assertEquals(View.GONE, visibility(R.id.sctoll_view));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.height);

		screen.findViewById(R.id.dbBtn).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.sctoll_view));
		assertEquals(View.VISIBLE, visibility(R.id.zbBtn));
		assertEquals(View.GONE, visibility(R.id.dbBtn));
		// The split view shrinks the page to 240 dp, converted to pixels for the current density
		// by DisPlayUtil.
		assertEquals(DisPlayUtil.dip2px(screen, 240), page.height);

		// ssBtn hides the page entirely and shows sbBtn, which restores the page on the next
		// click.
		screen.findViewById(R.id.ssBtn).performClick();
		assertEquals(View.GONE, visibility(R.id.page_news));
		assertEquals(View.VISIBLE, visibility(R.id.sbBtn));

		screen.findViewById(R.id.sbBtn).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.page_news));
		assertEquals(View.GONE, visibility(R.id.sbBtn));

		// xxBtn returns to the map alone: the list area is hidden and the page is back at full
		// height.
		screen.findViewById(R.id.xxBtn).performClick();
		assertEquals(View.GONE, visibility(R.id.sctoll_view));
		assertEquals(View.VISIBLE, visibility(R.id.dbBtn));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.height);
	}

	@Test
	public void moreButtonsOpenAllRoadsAndAllStreets() {
		screen.findViewById(R.id.dl_more).performClick();
		Intent roadsAll = shadowOf(screen).getNextStartedActivity();
		assertEquals(RoadTrfficAllActivity.class.getName(), roadsAll.getComponent().getClassName());
		// The roads button sends type 1 and the streets button sends type 2, the same values the
		// full-list screen is tested with.
		assertEquals(1, roadsAll.getIntExtra("type", 0));
		screen.findViewById(R.id.ld_more).performClick();
		assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
	}
}
