/*
 * Three suggestions are sent through SuggestService, two of type 2 and one of type 1. The list
 * screen must show only the type-2 ones, newest first, each with its reply if it has one.
 */
package com.priterex.android.core.activity;

import static com.priterex.android.Stub.await;
import static com.priterex.android.Stub.row;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.priterex.android.Stub;
import com.priterex.android.qzzs.R;
import com.priterex.android.webservice.SuggestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadSuggestActivityTest {

	@Test
	public void listsTheSuggestionsOfItsTypeNewestFirstWithTheirReplies() throws Exception {
		// The reply line attaches a reply to suggestion 1; suggestion 3 gets none.
		Stub.use("reply\t1\t已转交交警部门\t2014-09-09 10:20:00\n");
		new SuggestService("红绿灯太短", "泉秀路口绿灯只有十秒", "2");
		new SuggestService("别的类型", "不在此列", "1");
		new SuggestService("增设停车位", "东街停车难", "2");

		ReadSuggestActivity screen = Robolectric.buildActivity(ReadSuggestActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.road_list);
		await(() -> list.getAdapter() != null);

		// A count of 2 shows that the type-1 suggestion was left out.
		assertEquals(2, list.getAdapter().getCount());
		int[] fields = {R.id.sug_id, R.id.sug_title, R.id.sug_content, R.id.sug_reply, R.id.sug_reply_time};
		assertEquals("3 增设停车位 建议：东街停车难 回复： ", row(list, 0, fields));
		// The reply time appears as its date only; the time of day is dropped.
		assertEquals("1 红绿灯太短 建议：泉秀路口绿灯只有十秒 回复：已转交交警部门 2014-09-09", row(list, 1, fields));
		// Only the length of the sug_time text is fixed, ten characters, because its value depends
		// on when the test runs.
		assertEquals(10, row(list, 0, R.id.sug_time).length());
	}
}
