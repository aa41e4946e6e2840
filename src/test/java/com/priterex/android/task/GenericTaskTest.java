/*
 * Checks the order in which GenericTask calls its TaskAdapter listener. A normal run gives pre,
 * the background step, then post with the result. A cancel inside onPreExecute gives onCancelled
 * and no background step.
 */
package com.priterex.android.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priterex.android.Stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericTaskTest {

	/**
	 * Written from both the main thread and the background thread; the tests read it only after
	 * waiting.
	 */
	private final List<String> calls = new ArrayList<String>();

	private GenericTask task(final boolean cancelFirst) {
		GenericTask task = new GenericTask() {
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				calls.add("run");
				// FAILED is returned so the post entry shows that the result is passed on
				// unchanged.
				return TaskResult.FAILED;
			}
		};
		task.setListener(new TaskAdapter() {
			public String getName() {
				return "test";
			}

			public void onPreExecute(GenericTask task) {
				calls.add("pre");
				if (cancelFirst) {
					// cancel(false) does not interrupt; it is called before the background step
					// begins.
					task.cancel(false);
				}
			}

			public void onPostExecute(GenericTask task, TaskResult result) {
				calls.add("post " + result);
			}

			public void onCancelled(GenericTask task) {
				calls.add("cancelled");
			}
		});
		return task;
	}

	@Test
	public void runsInTheBackgroundAndHandsTheResultOn() throws Exception {
		task(false).execute();
		Stub.await(() -> calls.size() == 3);
		assertEquals(Arrays.asList("pre", "run", "post FAILED"), calls);
	}

	@Test
	public void cancelledInOnPreExecuteEndsInOnCancelledWithNothingRun() throws Exception {
		task(true).execute();
		Stub.await(() -> calls.contains("cancelled"));
		// After onCancelled, the test waits and drains the main looper, so a late run or post
		// would have been recorded.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("pre", "cancelled"), calls);
	}
}
