/*
 * Drives AreaActivity against the shared stub data. It waits for the congested-area list and
 * checks its rows and height, toggles the map panel, refreshes, and replaces the list's items.
 * Finally it checks that the refresh thread ends on destroy.
 */
package com.priterex.android.core.activity;

import static com.priterex.android.Stub.await;
import static com.priterex.android.Stub.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.priterex.android.Stub;
import com.priterex.android.core.widget.LisJamAreaAdaptor;
import com.priterex.android.qzzs.R;
import com.priterex.android.util.DisPlayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AreaActivityTest {

	@Test
	public void listsEveryCongestedAreaAndSwitchesTheMap() throws Exception {
		Stub.use();
		ActivityController<AreaActivity> screen = Robolectric.buildActivity(AreaActivity.class).setup();
		AreaActivity area = screen.get();
		ListView areas = area.findViewById(R.id.area_list);
		// The adapter is set only when the background load posts its result, so a non-null adapter
		// marks the end of the first load.
		await(() -> areas.getAdapter() != null);

		assertEquals(5, areas.getAdapter().getCount());
		assertEquals("古城片区 6.8 中度拥堵", row(areas, 0, R.id.qymc, R.id.ydzs, R.id.yddj));
		assertEquals("北峰片区 2.5 基本通畅", row(areas, 4, R.id.qymc, R.id.ydzs, R.id.yddj));
		View row = areas.getAdapter().getView(0, null, areas);
		// Measuring with 0, 0 is UNSPECIFIED in both directions and gives the row's natural
		// height; the list must be exactly five such rows tall.
		row.measure(0, 0);
		int rowHeight = row.getMeasuredHeight();
		assertTrue(rowHeight > 0);
		assertEquals(5 * rowHeight, areas.getLayoutParams().height);

		ViewGroup.LayoutParams page = area.findViewById(R.id.page_news).getLayoutParams();
		assertEquals(View.GONE, area.findViewById(R.id.road_area).getVisibility());
		// sbBtn shows road_area and sets the page height to 240 dp; ssBtn hides it again and
		// restores MATCH_PARENT.
		area.findViewById(R.id.sbBtn).performClick();
		assertEquals(View.VISIBLE, area.findViewById(R.id.road_area).getVisibility());
		assertEquals(DisPlayUtil.dip2px(area, 240), page.height);
		area.findViewById(R.id.ssBtn).performClick();
		assertEquals(View.GONE, area.findViewById(R.id.road_area).getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.height);

		ListAdapter shown = areas.getAdapter();
		area.findViewById(R.id.top_fresh).performClick();
		// A refresh installs a new adapter, so checking identity rather than content tells when
		// the reload has finished.
		await(() -> areas.getAdapter() != shown);

		LisJamAreaAdaptor adaptor = (LisJamAreaAdaptor) areas.getAdapter();
		// notifyItems replaces the shown items with the given array, here only the fifth row.
		adaptor.notifyItems(new LisJamAreaAdaptor.ListItem[] {adaptor.getItem(4)});
		assertEquals(1, adaptor.getCount());
		assertEquals("北峰片区 2.5 基本通畅", row(areas, 0, R.id.qymc, R.id.ydzs, R.id.yddj));
		Stub.destroyEndsTheRefreshThread(screen);
	}
}
