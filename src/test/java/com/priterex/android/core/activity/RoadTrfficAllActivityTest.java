/*
 * Opens the full-list screen with type 1 and with type 2. It checks that the screen lists twelve
 * roads or twelve streets and hides the other area.
 */
package com.priterex.android.core.activity;

import static com.priterex.android.Stub.await;
import static com.priterex.android.Stub.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priterex.android.Stub;
import com.priterex.android.qzzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoadTrfficAllActivityTest {

	/**
	 * Stub.use is called inside start(), so each test sets it up before the activity is built and
	 * begins loading.
	 */
	private static RoadTrfficAllActivity start(int type) throws Exception {
		Stub.use();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadTrfficAllActivity.class)
				.putExtra("type", type);
		return Robolectric.buildActivity(RoadTrfficAllActivity.class, intent).setup().get();
	}

	@Test
	public void typeOneListsEveryRoad() throws Exception {
		RoadTrfficAllActivity all = start(1);
		ListView roads = all.findViewById(R.id.road_list);
		await(() -> roads.getAdapter() != null);
		assertEquals(12, roads.getAdapter().getCount());
		// Row 11 is the last of the twelve; these rows are read for name, index and level only.
		assertEquals("东海大街 0.8 畅通", row(roads, 11, R.id.mc, R.id.jtzs, R.id.yddj));
		// With type 1, the street area is gone and only the road area remains.
		assertEquals(View.GONE, all.findViewById(R.id.street_area).getVisibility());
	}

	@Test
	public void typeTwoListsEveryStreet() throws Exception {
		RoadTrfficAllActivity all = start(2);
		ListView streets = all.findViewById(R.id.street_list);
		await(() -> streets.getAdapter() != null);
		assertEquals(12, streets.getAdapter().getCount());
		assertEquals("少林路 0.9 畅通", row(streets, 11, R.id.mc, R.id.jtzs, R.id.yddj));
		assertEquals(View.GONE, all.findViewById(R.id.road_area).getVisibility());
	}
}
