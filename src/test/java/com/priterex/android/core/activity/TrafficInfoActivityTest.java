/*
 * Checks that the traffic screen lists ten roads and then ten streets. Each row must show name,
 * index, level and speed, the top road's level must be red, and the adapter must take a new item
 * set.
 */
package com.priterex.android.core.activity;

import static com.priterex.android.Stub.await;
import static com.priterex.android.Stub.row;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.priterex.android.Stub;
import com.priterex.android.core.widget.LisZhiShuAdaptor;
import com.priterex.android.qzzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficInfoActivityTest {

	@Test
	public void showsTheTopTenRoadsThenTheTopTenStreets() throws Exception {
		Stub.use();
		TrafficInfoActivity traffic = Robolectric.buildActivity(TrafficInfoActivity.class).setup().get();
		ListView roads = traffic.findViewById(R.id.road_list);
		ListView streets = traffic.findViewById(R.id.street_list);
		await(() -> streets.getAdapter() != null);

		assertEquals(10, roads.getAdapter().getCount());
		// Rows are ordered by falling index: 8.6, 7.8, then 5.9 at row 3 and 2.1 at row 9.
		assertEquals("宝洲路 8.6 严重拥堵 12.4", row(roads, 0, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));
		assertEquals("刺桐路 7.8 中度拥堵 18.2", row(roads, 1, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));
		assertEquals("丰泽街 5.9 轻度拥堵 24.1", row(roads, 3, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));
		assertEquals("津头埔路 2.1 基本通畅 41.3", row(roads, 9, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));
		// A fresh view from getView is used for the colour check, so it does not depend on which
		// rows are on screen.
		TextView level = roads.getAdapter().getView(0, null, roads).findViewById(R.id.yddj);
		assertEquals(traffic.getColor(R.color.red), level.getCurrentTextColor());

		assertEquals(10, streets.getAdapter().getCount());
		assertEquals("金山路 8.3 严重拥堵 11.0", row(streets, 0, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));
		assertEquals("笋江路 2.2 基本通畅 36.4", row(streets, 9, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));

		// notifyItems replaces the whole item set: after one road item is passed in, the count is
		// 1 and row 0 shows that road.
		LisZhiShuAdaptor adaptor = (LisZhiShuAdaptor) streets.getAdapter();
		// An item taken from the road adapter works in the street adapter, since both are
		// LisZhiShuAdaptor.ListItem.
		adaptor.notifyItems(new LisZhiShuAdaptor.ListItem[] {(LisZhiShuAdaptor.ListItem) roads.getAdapter().getItem(0)});
		assertEquals(1, adaptor.getCount());
		assertEquals("宝洲路 8.6 严重拥堵 12.4", row(streets, 0, R.id.mc, R.id.jtzs, R.id.yddj, R.id.pjcs));
	}
}
